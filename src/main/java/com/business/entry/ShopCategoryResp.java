/*
 * A serializable shop category with id, name, count and icon. Unlike the other entries, it has
 * setters for every field except icon, so callers can change an instance after it is built.
 */
package com.business.entry;

import java.io.Serializable;

/**
 * A shop category of an industry. shop_num is a numeric string.
 */
public class ShopCategoryResp implements Serializable {
    private String shop_category_id;
    private String name;
    private String shop_num;
    private String icon;

    public String getShop_category_id() {
        return shop_category_id;
    }

    public void setShop_category_id(String shop_category_id) {
        this.shop_category_id = shop_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShop_num() {
        return shop_num;
    }

    public void setShop_num(String shop_num) {
        // Takes any string; nothing here checks that the value is numeric.
        this.shop_num = shop_num;
    }

    /**
     * Read-only; with no setter, the icon keeps whatever value it was given when filled.
     */
    public String getIcon() {
        return icon;
    }
}
