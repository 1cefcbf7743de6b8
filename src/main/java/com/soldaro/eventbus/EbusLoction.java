/*
 * Wraps one LocationResp so an event bus can deliver the picked place. The reference is set once.
 */
package com.soldaro.eventbus;

import com.soldaro.entity.LocationResp;

/**
 * Event carrying the place picked on the map.
 */
public class EbusLoction {
    private LocationResp locationResp;

    public EbusLoction(LocationResp locationResp) {
        this.locationResp = locationResp;
    }

    public LocationResp getLocationResp() {
        return locationResp;
    }
}
