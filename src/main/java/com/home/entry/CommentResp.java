/*
 * Serializable comment record in which only reply_count has a setter, so the total can change
 * locally while the embedded reply list stays as received.
 */
package com.home.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One comment of a dynamic with its first replies (reply) and the total number of replies
 * (reply_count). Carried to CommentMoreActivity as an Intent extra.
 */
public class CommentResp implements Serializable {
    private String comment_id;
    private String user_id;
    private String head_url;
    private String nick_name;
    /**
     * A string here, unlike the int gender of TelephoneBookResp.
     */
    private String gender;
    private String town;
    private String content;
    private String time;
    /**
     * Counts all replies, so it can be larger than reply.size() when only the first replies are
     * embedded.
     */
    private int reply_count;
    private List<ReplyResp> reply;

    public String getComment_id() {
        return comment_id;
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

    public int getReply_count() {
        return reply_count;
    }

    /**
     * The only writable field; it changes the total in place without touching the reply list.
     */
    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public List<ReplyResp> getReply() {
        return reply;
    }
}
