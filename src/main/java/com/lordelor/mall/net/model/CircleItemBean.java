/*
 * Describes one circle: owner, name, two images, status, ordering priority and a star count.
 */
package com.lordelor.mall.net.model;

public class CircleItemBean {

    public int id;
    public String user_id;
    public String name;
    public String img;
    public String back_img;
    public int status;
    public int priority;
    public int starnum;
}
