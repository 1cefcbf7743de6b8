/*
 * Read-only reply carrying the shop id, the order id and the pay flag.
 */
package com.business.entry;

/**
 * Reply of the shop sign-up: the shop, its order and whether it is paid ("0"/"1").
 */
public class SettledResp {
    private String shop_id;
    private String order_id;
    private String is_pay;

    public String getShop_id() {
        return shop_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * A String, so callers compare text rather than a boolean.
     */
    public String getIs_pay() {
        return is_pay;
    }
}
