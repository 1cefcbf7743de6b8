/*
 * Immutable holder of one integer status, fixed at construction.
 */
package com.cyralio.eventbus;

public class EbusAuthen {
    private int status;

    public EbusAuthen(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
