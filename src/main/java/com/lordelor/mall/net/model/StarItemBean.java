/*
 * One star record with target ids and embedded article, circle, comment, expert, user and wiki
 * beans; user is the top-level UserInfoBean.
 */
package com.lordelor.mall.net.model;

public class StarItemBean {

    public int id;
    public String article_id;
    public String circle_id;
    public String wiki_id;
    public String comment_id;
    public String create_time;
    public int type;
    public String user_id;
    public int star_user;
    public boolean hasstar;

    public ListItemBean article;
    public CircleItemBean circle;
    public CommentItemBean comment;
    public ListItemBean.ExpertInfo expert;
    public UserInfoBean user;
    public WikiItemBean wiki;
}
