/*
 * Immutable holder of one boolean isOpne flag, set once at construction.
 */
package com.cyralio.eventbus;

public class EbustelephoneOpen {
    private boolean isOpne;

    public EbustelephoneOpen(boolean isOpne){
        this.isOpne = isOpne;
    }

    public boolean isOpne() {
        return isOpne;
    }
}
