/*
 * Read-only detail of one shop: its names, two image lists, rating and rating counts, opening
 * hours, address, phone and location. The numeric-looking values come in mixed types. Grade and
 * the grade counts are primitives that default to 0, while the browse count, times and coordinates
 * are Strings that default to null.
 */
package com.business.entry;

import java.util.List;

/**
 * Detail of one shop. browse_num is shown as text; longitude and latitude are strings ("0" = unset).
 * The grade counts (grade_low_nun spelt as the server sends it) travel as int extras.
 */
public class ShopDetailsResp {
    private String shop_id;
    private String shop_name;
    /**
     * Held apart from shop_info_image; either list may be null.
     */
    private List<String> shop_image;
    private List<String> shop_info_image;
    /**
     * A float that stays at 0 when unset, which cannot be told apart from a real zero rating.
     */
    private float grade;
    private String browse_num;
    /**
     * Start and end times are plain strings; no format is enforced here.
     */
    private String start_time;
    private String end_time;
    private String address;
    private String introduce;
    private String phone;
    /**
     * The total and the best and low counts are independent ints; nothing here checks that the
     * parts add up to the total.
     */
    private int grade_total;
    private int grade_best_num;
    private int grade_low_nun;
    /**
     * Both coordinates need parsing before use, and Double.parseDouble throws on a null value.
     */
    private String longitude;
    private String latitude;

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public List<String> getShop_image() {
        return shop_image;
    }

    public List<String> getShop_info_image() {
        return shop_info_image;
    }

    public float getGrade() {
        return grade;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getPhone() {
        return phone;
    }

    public int getGrade_total() {
        return grade_total;
    }

    public int getGrade_best_num() {
        return grade_best_num;
    }

    public int getGrade_low_nun() {
        return grade_low_nun;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
