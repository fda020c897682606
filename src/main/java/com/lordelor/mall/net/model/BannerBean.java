/*
 * Describes one banner: image, link target fields and a priority value.
 */
package com.lordelor.mall.net.model;

public class BannerBean {

    public String id;
    public String img;
    public int type;
    public String url;
    public String article_id;
    public String wiki_id;
    public int priority;
}
