/*
 * Immutable EventBus message holding one boolean, read through isExit() as in the other events.
 */
package com.user.eventbus;

/**
 * Event telling that the address (town and village) changed; the flag is fixed at construction.
 */
public class EbusUpdateAddr {
    private boolean isExit;

    public EbusUpdateAddr(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }
}
