/*
 * Event that carries the name of a newly chosen occupation, read through getName.
 */
package com.beltara.eventbus;

/**
 * 更改职业
 */
public class EbusUpdateOccupation {
    private String name;

    public EbusUpdateOccupation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
