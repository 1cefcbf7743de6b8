/*
 * Event that carries a user's new nickname, which receivers read through getNick_name.
 */
package com.beltara.eventbus;

/**
 *  更新昵称
 */
public class EbusUpdateNickName {
    private String nick_name;

    public EbusUpdateNickName(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }
}
