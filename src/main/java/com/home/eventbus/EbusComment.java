/*
 * Event object that carries one dynamic_id, fixed at construction.
 */
package com.home.eventbus;

public class EbusComment {
    private String dynamic_id;

    public EbusComment(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }
}
