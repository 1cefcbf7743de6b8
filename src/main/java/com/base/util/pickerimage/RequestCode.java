/*
 * Integer request codes that tell picker results apart by source, such as video capture, local
 * video, file or image, image picking and preview, camera preview, and photo or video taking; all
 * nine values differ.
 */
package com.base.util.pickerimage;

/**
 * 请求码
 */
public class RequestCode {
    public static final int CAPTURE_VIDEO = 0x01;
    public static final int GET_LOCAL_VIDEO = 0x02;
    public static final int GET_LOCAL_FILE = 0x03;
    public static final int PICK_IMAGE = 0x04;
    public static final int PICKER_IMAGE_PREVIEW = 0x05;
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 0x06;
    public static final int GET_LOCAL_IMAGE = 0x07;
    public static final int TAKE_VIDEO = 0x58;
    public static final int TAKE_PHOTO = 0x63;
}
