/*
 * There are no setters or constructor, so only reflection, such as a JSON parser, fills ret and
 * msg.
 */
package com.base.entity;

/**
 * Reply of a file upload: a result code and its message.
 */
public class UploadModel {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
