/*
 * Read-only id and name of one shop category; nothing in the class assigns the fields, so they
 * stay null unless filled from outside.
 */
package com.business.entry;

/**
 * A shop category inside BusinessCategoryResp.
 */
public class BusinessCategoryChlidResp {
    private String shop_category_id;
    private String name;

    public String getShop_category_id() {
        return shop_category_id;
    }

    public String getName() {
        return name;
    }
}
