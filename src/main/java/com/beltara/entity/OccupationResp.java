/*
 * Mutable row for a pick list: name is the shown text, and setChoice marks or clears the row.
 */
package com.beltara.entity;

/**
 * A row of a local pick list (occupations, cities); choice marks the picked row.
 */
public class OccupationResp {
    private String name;
    private boolean choice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
