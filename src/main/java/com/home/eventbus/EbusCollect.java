/*
 * Event object that pairs a dynamic_id with an int is_collect. Both are set once in the
 * constructor and have no setters.
 */
package com.home.eventbus;

public class EbusCollect {
    private String dynamic_id;

    public EbusCollect(String dynamic_id, int is_collect) {
        this.dynamic_id = dynamic_id;
        this.is_collect = is_collect;
    }

    private int is_collect;

    public String getDynamic_id() {
        return dynamic_id;
    }

    public int getIs_collect() {
        return is_collect;
    }
}
