/*
 * Immutable EventBus message. The constructor takes town, town_id, village, village_id in that
 * order; readers can get both ids and the village name, while the town name is stored without a
 * getter.
 */
package com.user.eventbus;

/**
 * Event carrying the town and village just picked.
 */
public class EbusUpdateTwon {
    private String town;
    private String town_id;
    private String village;
    private String village_id;

    public EbusUpdateTwon(String town, String town_id, String village, String village_id) {
        this.town = town;
        this.town_id = town_id;
        this.village = village;
        this.village_id = village_id;
    }

    public String getTown_id() {
        return town_id;
    }

    public String getVillage() {
        return village;
    }

    public String getVillage_id() {
        return village_id;
    }
}
