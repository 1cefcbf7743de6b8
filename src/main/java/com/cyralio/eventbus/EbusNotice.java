/*
 * Immutable holder of one boolean release flag, set once at construction.
 */
package com.cyralio.eventbus;

public class EbusNotice {
    private boolean isRelease;

    public EbusNotice(boolean isRelease){
        this.isRelease = isRelease;
    }

    public boolean isRelease() {
        return isRelease;
    }
}
