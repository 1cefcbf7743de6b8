/*
 * Read-only holder for one reply, filled by gson in HomeModel.getRelpyList from each element of
 * the data array. Gson matches JSON keys to field names as written, so renaming a field breaks its
 * mapping. Serializable works because every field is a String.
 */
package com.home.entry;

import java.io.Serializable;

/**
 * One reply to a comment. to_uid and to_nick_name name the user replied to; to_uid is empty for a
 * reply to the comment itself.
 */
public class ReplyResp implements Serializable {
    /**
     * Ids are kept as Strings, exactly as the JSON gives them. A key absent from the reply leaves
     * its field null, not "".
     */
    private String reply_id;
    private String comment_id;
    private String to_reply_id;
    private String user_id;
    private String head_url;
    private String nick_name;
    private String gender;
    private String town;
    private String content;
    private String time;
    private String to_uid;
    private String to_nick_name;

    public String getReply_id() {
        return reply_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getTo_reply_id() {
        return to_reply_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getGender() {
        return gender;
    }

    public String getTown() {
        return town;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }
}
