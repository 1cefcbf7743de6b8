/*
 * Event that carries the name of the user's new current city, read through getCity.
 */
package com.beltara.eventbus;

/**
 * 更改当前所在城市
 */
public class EbusUpdatenowCity {
    private String city;

    public EbusUpdatenowCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
