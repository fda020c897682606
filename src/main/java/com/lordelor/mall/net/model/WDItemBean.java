/*
 * Entry with text, a linked article, the parent comment and the two users involved.
 */
package com.lordelor.mall.net.model;

public class WDItemBean {

    public int id;
    public int pid;
    public int type;
    public String content;
    public String create_time;

    public ListItemBean article;
    public String parent_comment;
    public ListItemBean.UserInfoBean parent_user;
    public ListItemBean.UserInfoBean current_user;

    /**
     * Returns "" when article is null, but null when article.status is null.
     */
    public String getArticleStatus() {
        if(article != null) {
            return article.status;
        }
        return "";
    }
}
