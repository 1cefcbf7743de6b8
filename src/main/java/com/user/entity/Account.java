/*
 * Plain data holder that Gson fills and writes by field name, so each field name is also its JSON
 * key; renaming one breaks both received and stored accounts. user_id, token and im_password have
 * getters but no setters, so only deserialisation sets them. sign, age, gender, current_city,
 * is_auth, shop_name and shop_image have setters but no getters, so they are read back only
 * through serialisation.
 */
package com.user.entity;

/**
 * The signed-in user, stored as JSON by SharePreferenceHelper.saveAccount. user_id, token and
 * im_password (the user's own chat login password, issued by the server) come from sign-in; the
 * profile fields are refreshed from the user view reply (UserResp). is_phone is 1 or 2 (2 once the
 * telephone book is opened).
 */
public class Account {
    /**
     * Every id is kept as the server's string; none is parsed to a number here.
     */
    private String user_id;
    private String token;
    private String im_password;
    private String nick_name;
    private String phone;
    private String town_id;
    private String town;
    private String village_id;
    private String village;
    private String head_url;
    private String sign;
    private String age;
    private String gender;
    private String current_city;
    /**
     * Kept as a string, not a boolean.
     */
    private String is_auth;
    private String shop_id;
    private String shop_name;
    private String shop_image;
    /**
     * A primitive int, so parsing JSON that lacks is_phone leaves it at 0.
     */
    private int is_phone;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getIm_password() {
        return im_password;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTown_id() {
        return town_id;
    }

    public void setTown_id(String town_id) {
        this.town_id = town_id;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCurrent_city(String current_city) {
        this.current_city = current_city;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }

    public int getIs_phone() {
        return is_phone;
    }

    public void setIs_phone(int is_phone) {
        this.is_phone = is_phone;
    }
}
