/*
 * Serializable type node with parent id, level and priority.
 */
package com.lordelor.mall.net.model;

import java.io.Serializable;
import java.util.List;

public class TypeItemBean implements Serializable {

    public String id;
    public String name;
    public String img;
    public int pid;
    public int priority;
    public int lv;

    /**
     * 一级wiki分类
     */
    public static class TopLevelTypeBean extends TypeItemBean {
        public List<TypeItemBean> list;
    }
}
