/*
 * One collection record with ids and embedded beans for an article, circle, comment and wiki;
 * nothing here ties type to which one is filled.
 */
package com.lordelor.mall.net.model;

public class CollectionItemBean {
    public int id;
    public String article_id;
    public String circle_id;
    public String wiki_id;
    public String comment_id;
    public String create_time;
    public int type;
    public int user_id;
    public String star_user;

    public ListItemBean article;
    public CircleItemBean circle;
    public CommentItemBean comment;
    public WikiItemBean wiki;

}
