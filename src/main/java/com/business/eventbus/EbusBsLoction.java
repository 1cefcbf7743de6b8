/*
 * Event carrying one boolean flag, set once in the constructor and read through isPermiss.
 */
package com.business.eventbus;

public class EbusBsLoction {
    private boolean isPermiss;

    public EbusBsLoction(boolean isPermiss){
        this.isPermiss = isPermiss;
    }

    public boolean isPermiss() {
        return isPermiss;
    }
}
