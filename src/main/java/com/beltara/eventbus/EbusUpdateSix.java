/*
 * Event that carries a changed gender value as a string, read through getGender.
 */
package com.beltara.eventbus;

/**
 * 更改性别
 */
public class EbusUpdateSix {
    private String gender;

    public EbusUpdateSix(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }
}
