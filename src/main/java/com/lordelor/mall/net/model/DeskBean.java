/*
 * Names one desk entry with its id, owning user and pad code.
 */
package com.lordelor.mall.net.model;

public class DeskBean {

    public String name;

    public String id;
    public String user_id;
    public String pad_code;
}
