/*
 * One industry's id, name and icon string, read through getters only; it implements Serializable
 * so an instance can be written with standard Java serialization.
 */
package com.business.entry;

import java.io.Serializable;

/**
 * A business industry (top category of the business page).
 */
public class BusinessIndustryResp implements Serializable {
    private String business_category_id;
    private String name;
    private String icon;

    public String getBusiness_category_id() {
        return business_category_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
