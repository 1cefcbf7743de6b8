/*
 * Parsed by Gson from the town list reply. town_id, town and village have only getters; choice
 * stays false after parsing unless the JSON carries it, and setChoice flips it.
 */
package com.user.entity;

import java.util.List;

/**
 * A town with its villages. choice marks the town picked in the list.
 */
public class CountryListResp {
    private String town_id;
    private String town;
    private List<VillageResp> village;
    private boolean choice;

    public String getTown_id() {
        return town_id;
    }

    public String getTown() {
        return town;
    }

    public List<VillageResp> getVillage() {
        return village;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
