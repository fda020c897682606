/*
 * Holds a child profile with body measurements, record counts and an age kept both whole and in
 * parts.
 */
package com.lordelor.mall.net.model;

public class ChildBean {

    public String name;
    public AgeDesc age_desc;
    public int age;
    public String relation;
    public String birthday;
    public String img;
    public String background_img;
    public int gender;
    public int allergy_count;
    public int height;
    public int weight;
    public int weight_count;
    public String blood;
    public String body_fat;
    public int version_count;
    public int cases_count;
    public int album_count;

    public int id;
    public String create_time;
    public int user_id;


    /**
     * Age split into year, month and day, next to the whole-number age field.
     */
    public static class AgeDesc {
        public int year;
        public int month;
        public int day;
    }

}
