/*
 * One product's id, name, price, introduction and image URLs, all read-only here; getImage_url
 * returns the held list, which may be null.
 */
package com.business.entry;

import java.util.List;

/**
 * A product of a shop.
 */
public class ProductResp {
    private String product_id;
    private String product_name;
    /**
     * Kept as text, so any arithmetic needs parsing first.
     */
    private String price;
    private List<String> image_url;
    private String introduce;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public String getIntroduce() {
        return introduce;
    }
}
