/*
 * Read-only pair of a child category's display name and its id, both kept as strings.
 */
package com.home.entry;

/**
 * A child category (classify) of a publishing category.
 */
public class CategoryChildResp {
    private String classify;
    private String classify_id;

    public String getClassify() {
        return classify;
    }

    public String getClassify_id() {
        return classify_id;
    }
}
