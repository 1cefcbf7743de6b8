/*
 * Immutable EventBus message holding one boolean, which isExit() returns unchanged.
 */
package com.user.eventbus;

/**
 * Event asking the main screen to close; the flag is fixed at construction.
 */
public class EbusExit {
    private boolean isExit;

    public EbusExit(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }
}
