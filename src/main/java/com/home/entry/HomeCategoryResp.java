/*
 * Serializable category record with a settable id and name; the choice flag has only a getter
 * here.
 */
package com.home.entry;

import java.io.Serializable;

/**
 * A dynamic category. choice is a local selection flag of the category pickers, never sent by the
 * server.
 */
public class HomeCategoryResp implements Serializable {
    private String category_id;
    private String name;
    private String icon;
    /**
     * Defaults to false, so every category starts unselected.
     */
    private boolean choice;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isChoice() {
        return choice;
    }
}
