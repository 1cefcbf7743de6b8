/*
 * Event object whose shop id is set once by the constructor and only read afterwards.
 */
package com.business.eventbus;

/**
 * Event carrying the id of the shop just signed up.
 */
public class EbusSettled {
    private String shop_id;

    public EbusSettled(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_id() {
        return shop_id;
    }
}
