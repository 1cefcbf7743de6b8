/*
 * Mutable data for one emoticon: a long event type, an icon URI held as a string and the text it
 * stands for, set through constructors or setters.
 */
package com.base.util.keyboard.data;

/**
 * 静态表情图片数据
 *
 */

public class EmoticonEntity {
    public long getEventType() {
        return mEventType;
    }

    public void setEventType(long eventType) {
        this.mEventType = eventType;
    }


    private long mEventType;

    /**
     * 对应的图片uri
     */
    private String mIconUri;

    public String getIconUri() {
        return mIconUri;
    }

    public void setIconUri(String iconUri) {
        this.mIconUri = iconUri;
    }

    /**
     * Stores the int in decimal text form, e.g. 42 becomes "42".
     */
    public void setIconUri(int iconUri) {
        this.mIconUri = "" + iconUri;
    }

    /**
     * 对应的文字
     */
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public EmoticonEntity(long eventType, String iconUri, String content) {
        this.mEventType = eventType;
        this.mIconUri = iconUri;
        this.mContent = content;
    }

    /**
     * Constructors that omit a field leave it at its default: event type 0 and strings null.
     */
    public EmoticonEntity(String iconUri, String content) {
        this.mIconUri = iconUri;
        this.mContent = content;
    }

    public EmoticonEntity(String content) {
        this.mContent = content;
    }

    public EmoticonEntity() {

    }
}
