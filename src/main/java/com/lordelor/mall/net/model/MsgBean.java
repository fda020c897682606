/*
 * One notification row with sender details, linked comment and article text, and a comma-separated
 * article image list.
 */
package com.lordelor.mall.net.model;

import android.text.TextUtils;

public class MsgBean {

    public int type;
    public int status;
    public int id;
    public int star_id;
    public String create_time;
    public String user_id;
    public String user_img;
    public String user_name;
    public String pad_id;
    public String comment_id;
    public String comment;
    public String article_id;
    public String article;
    public String article_img;
    public String startdate;
    public String enddate;
    public String article_type;
    /**
     * Refers to the top-level UserInfoBean, not the nested ListItemBean one.
     */
    public UserInfoBean article_user;//文章发布者信息
    public ListItemBean.ExpertInfo expert;

    public String[] getImages() {
        if(TextUtils.isEmpty(article_img)) {
            return new String[]{};
        }
        else {
            // Same splitting as ListItemBean.getImages: null or empty gives a zero-length array,
            // and trailing empty parts are dropped.
            return article_img.split(",");
        }
    }
}
