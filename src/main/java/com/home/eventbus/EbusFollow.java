/*
 * Event object that pairs a user_id with an int is_follow. Both are fixed at construction and
 * exposed through getters.
 */
package com.home.eventbus;

public class EbusFollow {
    private String user_id;

    public EbusFollow(String user_id, int is_follow) {
        this.user_id = user_id;
        this.is_follow = is_follow;
    }

    private int is_follow;

    public String getUser_id() {
        return user_id;
    }

    public int getIs_follow() {
        return is_follow;
    }
}
