/*
 * Holds one dynamic's detail as read from its detail response, with the first page of comments
 * nested as CommentResp objects. Identity and content fields are read-only. The counters and flags
 * have setters, so they can be updated in place after a like, collect, follow or new comment
 * without reloading. Nothing links a counter to its flag or to comment_info, so each setter
 * changes only its own field.
 */
package com.home.entry;

import java.util.List;

/**
 * Detail of one dynamic with its first page of comments (comment_info). Unlike HomeDynamicResp the
 * counts and the support, collect and follow flags are ints.
 */
public class HomeDynamicDetailsResp {
    private String dynamic_id;
    private String user_id;
    private String head_url;
    private String nick_name;
    private String gender;
    private String category_id;
    private String category_name;
    private String town;
    private String time;
    private String content;
    private String location;
    private List<String> image_url;
    /**
     * Kept as raw text here; this class does not parse it.
     */
    private String image_size;
    private String vedio_url;
    /**
     * Has no setter, so it keeps its received value.
     */
    private int browse_num;
    private int comment_num;
    private int support_num;
    /**
     * The flags are plain ints, and this class defines no codes for them.
     */
    private int is_support;
    private int is_collect;
    private int is_follow;
    private List<CommentResp> comment_info;

    public String getDynamic_id() {
        return dynamic_id;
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

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTown() {
        return town;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public String getImage_size() {
        return image_size;
    }

    public String getVedio_url() {
        return vedio_url;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    /**
     * The caller keeps this in step: after one new comment, 4 becomes 5, while comment_info stays
     * unchanged.
     */
    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getSupport_num() {
        return support_num;
    }

    /**
     * Paired with setIs_support by the caller; a like turns 7 into 8, and nothing here keeps the
     * count and the flag consistent.
     */
    public void setSupport_num(int support_num) {
        this.support_num = support_num;
    }

    public int getIs_support() {
        return is_support;
    }

    public void setIs_support(int is_support) {
        this.is_support = is_support;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Only the embedded first page; it does not change when comment_num does.
     */
    public List<CommentResp> getComment_info() {
        return comment_info;
    }
}
