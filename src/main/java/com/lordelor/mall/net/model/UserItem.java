/*
 * Plain holder filled through its constructor, which copies all five values; the fields stay
 * public and mutable.
 */
package com.lordelor.mall.net.model;

public class UserItem {

    public UserItem(String img, String address, String name, int gender, String tags) {
        this.img = img;
        this.address = address;
        this.name = name;
        this.gender = gender;
        this.tags = tags;
    }

    public String img;
    public String address;
    public String name;
    public String tags;
    public int gender;

}
