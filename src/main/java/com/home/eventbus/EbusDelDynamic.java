/*
 * Event object that carries one dynamic_id, fixed at construction and exposed read-only.
 */
package com.home.eventbus;

public class EbusDelDynamic {
    private String dynamic_id;

    public EbusDelDynamic(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }
}
