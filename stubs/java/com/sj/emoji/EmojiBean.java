// Stand-in for AndroidEmoji's EmojiBean (com.sj.emoji), written from the app's callers.
package com.sj.emoji;

/**
 * One emoji: its text and the resource id of its picture (0 where there is none: the keyboard then shows the
 * text itself).
 */
public class EmojiBean {

    public int icon;
    public String emoji;

    EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
