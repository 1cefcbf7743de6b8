/*
 * Read-only holder that Gson fills from each element of the invitation list reply in MyModel; it
 * has no setters.
 */
package com.beltara.entity;

/**
 * A user invited by the signed-in user.
 */
public class InvitationResp {
    private String user_id;
    private String nick_name;
    private String gender;
    private String head_url;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getGender() {
        return gender;
    }

    public String getHead_url() {
        return head_url;
    }
}
