/*
 * Plain holder filled through its setters when the menu grid is built; id has a setter but no
 * getter, so only name and icon are read back.
 */
package com.beltara.entity;

/**
 * An entry of the personal-center menu grid: label, drawable resource id of its icon and an id.
 */
public class MyTypeResp {
    private int id;
    private String name;
    private int icon;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
