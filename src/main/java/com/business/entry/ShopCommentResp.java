/*
 * One comment on a shop: the author's id, nick name and avatar URL, the text, a rating and a
 * picture list, all read-only.
 */
package com.business.entry;

import java.util.List;

/**
 * A comment on a shop with its rating and pictures.
 */
public class ShopCommentResp {
    private String user_id;
    private String nick_name;
    private String head_url;
    private String content;
    /**
     * A primitive float, so an unset rating reads as 0 rather than null.
     */
    private float grade;
    /**
     * Nothing here initialises the list, so a comment without pictures may return null.
     */
    private List<String> image_url;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getContent() {
        return content;
    }

    public float getGrade() {
        return grade;
    }

    public List<String> getImage_url() {
        return image_url;
    }
}
