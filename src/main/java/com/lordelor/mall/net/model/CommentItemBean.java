/*
 * One comment with its author, parent article, flags and counters.
 */
package com.lordelor.mall.net.model;

import java.util.List;

public class CommentItemBean {
    public int id;
    public int status;
    public String content;
    public int user_id;
    public int article_id;
    public int pid;
    public boolean hasstar;
    public ListItemBean article;
    public boolean isself;
    public String create_time;
    public boolean delete_flag;
    public ListItemBean.UserInfoBean user_info;
    public int star;
    /**
     * Replies nest as the same type, so a thread can be walked recursively; check for null before
     * iterating.
     */
    public List<CommentItemBean> list;

}
