/*
 * Serializable holder for one position name string. The field is package-private, so code in the
 * same package can also read or write it directly.
 */
package com.home.entry;

import java.io.Serializable;

public class PositionResp implements Serializable {

    /**
     * position_name : asqdfa
     */

    String position_name;


    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }
}
