/*
 * Carries only the sort letter that PinyinComparator reads for each contact.
 */
package com.im.entity;

/**
 * A friend of the contact list, sorted by PinyinComparator on letter: the first pinyin letter of
 * the name, "@" to sort first and "#" to sort last.
 */
public class FriendEntry {
    public String letter;
}
