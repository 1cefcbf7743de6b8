/*
 * Gson fills these fields from the notification list reply by matching JSON keys to field names.
 * Only getters are declared, so nothing here changes a value afterwards.
 */
package com.im.entity;

/**
 * A server notification: sst_type 100 like, 101/102 comment/reply, 103 follow. image_url is the
 * picture of the dynamic concerned, is_follow 0 or 1.
 */
public class ImMsgResp {
    private int sst_type;
    private String dynamic_id;
    private String user_id;
    private String nick_name;
    private String head_url;
    /**
     * time is kept as the server's text, and nothing here parses it.
     */
    private String time;
    private String comment;
    private String content;
    private String image_url;
    /**
     * Gson leaves this at 0 when the key is missing from the reply.
     */
    private int is_follow;

    public int getSst_type() {
        return sst_type;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getIs_follow() {
        return is_follow;
    }
}
