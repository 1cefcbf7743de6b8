/*
 * Immutable EventBus message; LoginActivity closes only when the event's isExit() is true.
 */
package com.user.eventbus;

/**
 * Event telling that the user signed in; the flag is fixed at construction.
 */
public class EbusIsLogin {
    private boolean isExit;

    public EbusIsLogin(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }
}
