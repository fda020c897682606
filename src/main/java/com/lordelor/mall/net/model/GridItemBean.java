/*
 * Grid cell with id, name, a local image resource and an image string.
 */
package com.lordelor.mall.net.model;

public class GridItemBean {

    public String id;
    public String name;
    public int localImageRes;
    public String img;

}
