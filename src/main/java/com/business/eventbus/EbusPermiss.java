/*
 * Event carrying one boolean flag, fixed in the constructor and read through isPersinss.
 */
package com.business.eventbus;

public class EbusPermiss {

    private boolean isPersinss;

    public EbusPermiss(boolean isPersinss) {
        this.isPersinss = isPersinss;
    }

    public boolean isPersinss() {
        return isPersinss;
    }
}
