/*
 * A slimmer child record than ChildBean, with profile, body measurements and owner id, but no
 * counts or age breakdown.
 */
package com.lordelor.mall.net.model;

public class ChildItem {

    public String name;
    public String img;
    public int gender;
    public String relation;
    public int height;
    public int weight;
    public String blood;
    public String body_fat;

    public int id;
    public int user_id;
    public String birthday;

}
