/*
 * Event object that carries a single boolean fixed at construction.
 */
package com.home.eventbus;

public class EbusChangeReply {
    private boolean isChange;

    public EbusChangeReply(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
