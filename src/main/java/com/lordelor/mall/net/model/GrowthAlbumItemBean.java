/*
 * One dated growth record for a child: text, album string, height, weight and per-eye vision
 * values.
 */
package com.lordelor.mall.net.model;

public class GrowthAlbumItemBean {

    public int id;
    public int child_id;
    public int type;
    public String record_time;
    public String content;
    public String album;
    public int height;
    public int weight;
    public String left_vision;
    public String right_vision;
    public String create_time;

}
