/*
 * Immutable event with a single flag, set in the constructor and only read afterwards.
 */
package com.soldaro.eventbus;

/**
 * Event telling the lists that something was published; the flag is fixed at construction.
 */
public class EbusRelease {
    private boolean isRelease;

    public EbusRelease(boolean isRelease) {
        this.isRelease = isRelease;
    }

    public boolean isRelease() {
        return isRelease;
    }
}
