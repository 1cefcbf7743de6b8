/*
 * Serializable list record for one dynamic, with counts kept as strings and the image size as JSON
 * text. Most fields have setters, so a list item can be built or edited locally, for instance
 * after a like changes is_support and support_num together. Some fields can only be written or
 * only be read here: user_id, category_id and browse_num have setters but no getters, while
 * image_size, location and vedio_url have getters but no setters.
 */
package com.home.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One dynamic (post) of a list. Counts arrive as numeric strings and are parsed where they change;
 * is_support is 0 or 1. image_size holds JSON text {"width":..,"height":..} read as ImageSizeResp.
 */
public class HomeDynamicResp implements Serializable {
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
    private List<String> image_url;
    /**
     * Raw JSON text; parsing {"width":640,"height":480}, for example, gives a 4:3 picture.
     */
    private String image_size;
    private String location;
    private String vedio_url;
    /**
     * A numeric string such as "12"; an update parses it, adds one and writes back the text, so
     * "12" becomes "13".
     */
    private String comment_num;
    private String support_num;
    /**
     * Unlike the counts this is an int, so it needs no parsing.
     */
    private int is_support;
    private String browse_num;

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public void setImage_url(List<String> image_url) {
        this.image_url = image_url;
    }

    public String getImage_size() {
        return image_size;
    }

    public String getLocation() {
        return location;
    }

    public String getVedio_url() {
        return vedio_url;
    }

    public String getComment_num() {
        return comment_num;
    }

    /**
     * Stores the text as given, with no check that it is numeric.
     */
    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    /**
     * Stores the text as given, with no check that it is numeric.
     */
    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public int getIs_support() {
        return is_support;
    }

    /**
     * Leaves support_num alone, so callers update both fields.
     */
    public void setIs_support(int is_support) {
        this.is_support = is_support;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }
}
