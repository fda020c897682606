/*
 * Wiki entry with experts, related people as ListItemBean, ordered info sections and a video
 * string.
 */
package com.lordelor.mall.net.model;

import java.util.List;

public class WikiItemBean {

    public int id;
    public int priority;
    public int type_id;
    public int create_user;
    public int experts_id;
    public int coll;
    public String type_name;
    public String name;
    /**
     * Experts appear both as the experts_list string and as the parsed expert_list; this class
     * does not keep them in sync.
     */
    public String experts_list;
    public String relations;
    public String time;
    public List<ListItemBean.ExpertInfo> expert_list;
    public ListItemBean.ExpertInfo expert;
    public List<ListItemBean> people_list;
    public List<WikiInfo> info;
    public String video;
    public boolean hascoll;


    public static class WikiInfo {

        public int id;
        public int wiki_id;
        public String content;
        public String name;
        public int priority;

    }
}
