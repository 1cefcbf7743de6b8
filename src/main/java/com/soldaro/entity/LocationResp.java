/*
 * Coordinates are kept as text, so nothing here parses or checks them. choice starts false until
 * setChoice marks a row.
 */
package com.soldaro.entity;

/**
 * A place picked on the map: its name (location) and coordinates as strings. choice marks the
 * selected row of the list.
 */
public class LocationResp {
    /**
     * ReleaseModel also takes latitude and longitude as strings, so these can be passed on
     * unchanged.
     */
    private String latitude;
    private String longitude;
    private String location;
    private boolean choice;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
