// Stand-in for AndroidEmoji's EmojiDisplay (com.sj.emoji), written from the app's callers.
package com.sj.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds emoji in text: each match is one emoji code point (pictographs, emoticons, transport and map symbols,
 * supplemental symbols, and the miscellaneous symbols and dingbats blocks).
 */
public class EmojiDisplay {

    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F680}-\\x{1F6FF}\\x{1F900}-\\x{1F9FF}\\x{2600}-\\x{27BF}]");

    public static Matcher getMatcher(String text) {
        return EMOJI.matcher(text);
    }
}
