/*
 * Read-only, Serializable record of a product activity, with prices kept as strings and a list of
 * picture URLs.
 */
package com.home.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A discounted product (activity). type "1" is a bargain; prices are shown as given.
 */
public class DiscountProductResp implements Serializable {
    private String activity_id;
    private String product_name;
    private String shop_name;
    /**
     * A string, so the bargain check compares the text "1", not a number.
     */
    private String type;
    /**
     * Prices stay strings, so this class does no rounding or formatting.
     */
    private String low_price;
    private String original_price;
    private List<String> image_url;

    public String getActivity_id() {
        return activity_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getType() {
        return type;
    }

    public String getLow_price() {
        return low_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public List<String> getImage_url() {
        return image_url;
    }
}
