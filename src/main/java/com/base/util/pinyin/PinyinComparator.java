/*
 * Sorts FriendEntry objects by their letter string, applying the special ends before falling back
 * to String.compareTo.
 */
package com.base.util.pinyin;

import com.im.entity.FriendEntry;

import java.util.Comparator;

public class PinyinComparator implements Comparator<FriendEntry> {


    @Override
    public int compare(FriendEntry o1, FriendEntry o2) {
        // "@" sorts first, "#" sorts last
        if (o1.letter.equals(o2.letter)) {
            return 0;
        }
        // Reached only for unequal letters, so "@" against anything, or anything against "#",
        // gives -1.
        if (o1.letter.equals("@") || o2.letter.equals("#")) {
            return -1;
        } else if (o1.letter.equals("#") || o2.letter.equals("@")) {
            return 1;
        } else {
            return o1.letter.compareTo(o2.letter);
        }
    }

}
