/*
 * Gson fills the id and name from each town's village array. choice stays false after parsing
 * unless the JSON has it, and setChoice changes it.
 */
package com.user.entity;

/**
 * A village of a town. choice marks the village picked in the list.
 */
public class VillageResp {
    private String village_id;
    private String village_name;
    private boolean choice;

    public String getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
