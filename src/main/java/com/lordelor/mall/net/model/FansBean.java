/*
 * One follow record that embeds a CurrentUserBean profile in data, alongside target ids and a star
 * flag.
 */
package com.lordelor.mall.net.model;

public class FansBean {

    /**
     * 粉丝
     */

    public String id;
    public int user_id;
    public int type;
    public String article_id;
    public String wiki_id;
    public String circle_id;
    public String comment_id;
    public String create_time;
    public CurrentUserBean data;
    public boolean hasstar;
    public int star_user;

}
