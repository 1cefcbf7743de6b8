/*
 * Gson fills it from profile replies, and MyModel's follower and follow lists parse each element
 * into one. Serializable lets it travel in an Intent. Only is_follow has a setter, so after
 * parsing nothing else on it changes.
 */
package com.beltara.entity;

import java.io.Serializable;

/**
 * A user profile as the user view reply gives it. Counts are strings shown as text; birthday is unix
 * seconds as a string ("0" = unset); gender "1" is male; is_follow "0"/"1"; is_updated_village 0 while
 * the village may still be changed. Carried to PersonActivity as an Intent extra.
 */
public class UserResp implements Serializable {
    private String user_id;
    private String token;
    private String siyou_id;
    private String nick_name;
    private String head_url;
    /**
     * Only "1" picks the boy icon on the profile page; any other non-null value picks the girl
     * icon.
     */
    private String gender;
    private String sign;
    private String birthday;
    private String age;
    private String phone;
    private String town_id;
    /**
     * Joined with village by a space on the profile page, where each null is taken as empty.
     */
    private String town;
    private String village_id;
    private String village;
    private String current_city;
    private String longitude;
    private String latitude;
    private String profession;
    /**
     * An int, unlike the other flags, so a reply without it leaves Gson's default 0, which counts
     * as not yet changed.
     */
    private int is_updated_village;
    /**
     * The profile page flips this between "0" and "1" after a follow reply instead of reloading; a
     * null here hides the follow button.
     */
    private String is_follow;
    private String is_auth;
    private String shop_id;
    private String shop_name;
    private String shop_image;
    private String level_pic;
    private String grade_name;
    private String invite_num;
    /**
     * These counts are set straight as TextView text on the profile page, so a null count shows as
     * empty.
     */
    private String dynamic_num;
    private String support_num;
    private String follow_num;
    private String follower_num;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getSiyou_id() {
        return siyou_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getGender() {
        return gender;
    }

    public String getSign() {
        return sign;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getTown_id() {
        return town_id;
    }

    public String getTown() {
        return town;
    }

    public String getVillage_id() {
        return village_id;
    }

    public String getVillage() {
        return village;
    }

    public String getCurrent_city() {
        return current_city;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProfession() {
        return profession;
    }

    public int getIs_updated_village() {
        return is_updated_village;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_image() {
        return shop_image;
    }

    public String getLevel_pic() {
        return level_pic;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public String getDynamic_num() {
        return dynamic_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFollower_num() {
        return follower_num;
    }
}
