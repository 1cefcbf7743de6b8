/*
 * Read-only holder of one telephone book entry, whose values come only from deserialisation.
 */
package com.cyralio.entry;

/**
 * An entry of the village telephone book. gender 1 is male; limit 1 lets villagers see it, 0 only
 * the organisation.
 */
public class TelephoneBookResp {
    private String name;
    private String phone;
    /**
     * Only 1 means male; any other value, including a missing field read as 0, is treated as not
     * male.
     */
    private int gender;
    private String head_url;
    private int limit;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getGender() {
        return gender;
    }

    public String getHead_url() {
        return head_url;
    }

    public int getLimit() {
        return limit;
    }
}
