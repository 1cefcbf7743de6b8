/*
 * Event object that pairs an emoji string with a boolean isdel. Both are fixed at construction and
 * exposed through getters.
 */
package com.home.eventbus;

public class EbusEmoji {
    private String emojiString;

    public EbusEmoji(String emojiString, boolean isdel) {
        this.emojiString = emojiString;
        this.isdel = isdel;
    }

    public String getEmojiString() {
        return emojiString;
    }

    public boolean isIsdel() {
        return isdel;
    }

    private boolean isdel;
}
