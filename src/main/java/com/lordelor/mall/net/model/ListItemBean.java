/*
 * Models one feed entry with author, expert and circle details, and helpers that test its type,
 * detect a video and split its image list. Numeric-looking values such as id, star and browse_num
 * are strings here, unlike the int ids in most other beans, so comparing across beans needs
 * conversion.
 */
package com.lordelor.mall.net.model;

import android.text.TextUtils;

public class ListItemBean {

    public String id;
    public String user_id;
    public String priority;
    public String priority1;
    public String wiki_type;
    public String wiki_type1;
    public String experts_id;
    public String title;
    public String content;
    public String content_txt;
    public String coll;
    public String tags;
    public String imgs;
    public String circle_id;

    public String create_time;
    public String status;
    public String type;
    public String browse_num;
    public String comment_num;
    public String create_user;
    public String star;
    public boolean hasstar;
    public boolean hascoll;
    public String video;

    public int likecount;
    public ExpertInfo expert_info;
    public UserInfoBean user_info;
    public String circle_name;
    public String circle_img;
    public String firstcomment;
    public String comment_count;
    public boolean hasstar_expert;
    public boolean hasstaruser;
    public boolean delete_flag;


    /**
     * Transient, so Java serialization and Gson's default mapping skip it; it starts false on
     * every instance.
     */
    public transient boolean isTop = false;

    /**
     * Null-safe comparison with "3"; a null type returns false.
     */
    public boolean isAskAnswer(){
        return "3".equals(type);
    }

    public boolean isPgc() {
        return "1".equals(type);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either gives false.
     */
    public boolean hasVideo(){
        return !TextUtils.isEmpty(video);
    }

    public String[] getImages() {
        if(TextUtils.isEmpty(imgs)) {
            // Returns a fresh zero-length array, not null, so callers can loop without a check.
            return new String[]{};
        }
        else {
            // String.split drops trailing empty parts: "a,b," gives [a, b], while ",a" keeps a
            // leading empty string.
            return imgs.split(",");
        }
    }

    public static class ExpertInfo {
        public String create_time;
        public String name;
        public String img;
        public String school;
        public String article_num;
        public String user_id;
        public String star_num;
        public String id;
        public String degree;
        public boolean hasstar;
        public String browse_num;
    }

    /**
     * Not the top-level UserInfoBean; CommentItemBean and WDItemBean use this lighter one.
     */
    public static class UserInfoBean {
        public String name;
        public String img;
        public String tag;
        public String id;

        public String nick_name;
    }
}
