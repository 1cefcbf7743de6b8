/*
 * Pairs an industry id and name with its child shop categories. getShop_category returns the held
 * list itself, which is null when the field was never filled.
 */
package com.business.entry;

import java.util.List;

/**
 * An industry with its shop categories, for the two-level picker of the shop sign-up.
 */
public class BusinessCategoryResp {
    private String business_category_id;
    private String name;
    private List<BusinessCategoryChlidResp> shop_category;

    public String getBusiness_category_id() {
        return business_category_id;
    }

    public String getName() {
        return name;
    }

    public List<BusinessCategoryChlidResp> getShop_category() {
        return shop_category;
    }
}
