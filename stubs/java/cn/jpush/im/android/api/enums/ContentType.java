// Stands in for JMessage's ContentType (the IM SDK is not served here): the kinds of content this replacement carries.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    /**
     * Only two kinds here, unlike JMessage's ContentType, which also has image and voice.
     */
    text,
    custom
}
