/*
 * Event object that carries a dynamic_id together with two ints, is_support and support_num. All
 * three are set only in the constructor, so a receiver sees exactly the values the sender passed.
 */
package com.home.eventbus;

public class EbusSupport {
    private String dynamic_id;

    public EbusSupport(String dynamic_id, int is_support, int support_num) {
        this.dynamic_id = dynamic_id;
        this.is_support = is_support;
        this.support_num = support_num;
    }

    private int is_support;
    private int support_num;

    public String getDynamic_id() {
        return dynamic_id;
    }

    public int getIs_support() {
        return is_support;
    }

    public int getSupport_num() {
        return support_num;
    }
}
