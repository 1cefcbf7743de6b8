/*
 * Immutable EventBus message: isBangding() returns the boolean given to the constructor,
 * unchanged.
 */
package com.user.eventbus;

/**
 * Event telling that the phone was bound; the flag is fixed at construction.
 */
public class EbusBangdingPhone {
    private boolean isBangding;

    public EbusBangdingPhone(boolean isBangding) {
        this.isBangding = isBangding;
    }

    public boolean isBangding() {
        return isBangding;
    }
}
