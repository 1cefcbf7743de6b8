package com.base.util.keyboard.adpater;

/**
 * Adapter of an emoticon page of this package's keyboard copy. The app uses the library's
 * sj.keyboard.adpater.EmoticonsAdapter; here only the ViewHolder type that EmoticonDisplayListener
 * names is kept.
 */
public class EmoticonsAdapter {

    public static class ViewHolder {
    }
}
