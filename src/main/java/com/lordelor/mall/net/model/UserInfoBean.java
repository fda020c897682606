/*
 * Public user profile with counters and a staredcount list; distinct from the nested
 * ListItemBean.UserInfoBean, which has fewer fields.
 */
package com.lordelor.mall.net.model;

import java.util.List;

public class UserInfoBean {

    public int id;

    public String name;
    public String nick_name;
    public String img;
    public String address;
    public String area;
    public int status;
    public int gender;
    public String tags;
    public String create_time;

    public boolean hasstar;
    public int fanscount;
    public int article_num;
    public int star_num;
    public int browse_num;

    public List<SharedCount> staredcount;

    public String email;

    /**
     * Entry with ids, type and a circle name and image, listed per user in staredcount.
     */
    public static class SharedCount {
        public int id;
        public int type;
        public int user_id;
        public int star_user;
        public String wiki_id;
        public String circle_id;
        public String circle_name;
        public String circle_img;
        public String create_time;
    }
}
