/*
 * Holds the signed-in user's profile, token and counters, plus helpers for display.
 */
package com.lordelor.mall.net.model;

import com.nd.base.util.StringUtils;

public class CurrentUserBean {
    public int id;
    public String uid;
    public String token;
    public String name;
    public String nick_name;
    public String img;
    public String phone;
    public String address;
    public String area;
    public String openid;
    public String app_openid;
    public int gender;
    public String tags;
    public String email;
    public String create_time;
    public int status;
    public int coll_num;
    public int star_num;
    public int star_num_1;
    public int pub_num;
    public int browse_num;
    public int unread_msg;

    /**
     * Delegates to StringUtils.firstNotEmpty, passing name ahead of nick_name.
     */
    public String getName() {
        return StringUtils.firstNotEmpty(name, nick_name);
    }

    /**
     * Returns false for null or the literal text "null"; an empty string still returns true.
     */
    public boolean hasBindWx() {
        return app_openid != null && !"null".equals(app_openid);
    }

    /**
     * 获取注册手机号
     */
    public String getRegPhone() {
        if(phone == null) {
            return null;
        }
        else {
            // Masks the middle four of eleven consecutive digits, e.g. "12345678901" becomes "123
            // **** 8901"; text without such a run comes back unchanged.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1 **** $2");
        }
    }
}
