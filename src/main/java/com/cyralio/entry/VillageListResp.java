/*
 * Serializable, read-only grid entry, so it can be passed between screens as an extra.
 */
package com.cyralio.entry;

import java.io.Serializable;

/**
 * An entry of the village/politics service grids. show_type 2 opens url in a web page; category_id
 * is handed to the category screens.
 */
public class VillageListResp implements Serializable {
    private String name;
    private String icon;
    private String url;
    /**
     * An int, so a missing field reads as 0 and never selects the web-page case of 2.
     */
    private int show_type;
    private String category_id;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getCategory_id() {
        return category_id;
    }
}
