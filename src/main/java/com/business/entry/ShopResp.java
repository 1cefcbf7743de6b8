/*
 * Read-only holder for one shop's id, name, address, picture URLs and grade; no setter or
 * constructor assigns the fields, so their values come only from deserialisation.
 */
package com.business.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A shop of a list. grade is the average rating shown by a RatingBar.
 */
public class ShopResp implements Serializable {
    private String shop_id;
    private String shop_name;
    private String address;
    private List<String> shop_image;
    /**
     * A float, so a fractional average such as 3.5 stays intact for the rating bar.
     */
    private float grade;

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getShop_image() {
        return shop_image;
    }

    public float getGrade() {
        return grade;
    }
}
