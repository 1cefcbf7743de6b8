/*
 * Read-only holder that Gson fills from each element of the black list reply in MyModel; having no
 * setters, it only gets values by parsing.
 */
package com.beltara.entity;

/**
 * A user on the black list.
 */
public class BlackListResp {
    private String user_id;
    private String nick_name;
    private String town;
    private String village;
    private String gender;
    private String head_url;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getTown() {
        return town;
    }

    public String getVillage() {
        return village;
    }

    public String getGender() {
        return gender;
    }

    public String getHead_url() {
        return head_url;
    }
}
