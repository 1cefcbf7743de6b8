/*
 * Pairs a view type number with raw JSON text; ConvertUtil parses data according to viewType.
 */
package com.home.entry;

/**
 * One section of the home recommendation list: viewType (0 to 7, see ConvertUtil) tells which list
 * type the JSON text in data holds.
 */
public class HomeItemBean {
    private int viewType;
    /**
     * Kept as text, so one bean type can carry any section's list.
     */
    private String data;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
