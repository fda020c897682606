/*
 * Holds one answer: its text and counters, the nested expert profile and article, and a flat user
 * id, name and image.
 */
package com.lordelor.mall.net.model;

public class AnswerItemBean {

    public int id;
    public ListItemBean.ExpertInfo expert_info;
    public ListItemBean article;
    public String content;
    public boolean delete_flag;
    public String create_time;
    public int status;
    public int pid;
    public int article_id;
    public int star;
    public boolean hasstar_expert;

    public int user_id;
    public String user_name;
    public String user_img;
}
