/*
 * Read-only id and title of one sign-up plan; no method in the class assigns either field.
 */
package com.business.entry;

/**
 * A sign-up plan (meal) of the shop sign-up.
 */
public class BusinessOrderMealResp {
    private String meal_id;
    private String title;

    public String getMeal_id() {
        return meal_id;
    }

    public String getTitle() {
        return title;
    }
}
