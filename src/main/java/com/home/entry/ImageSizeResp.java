/*
 * Read-only pair with no setters, so both ints come only from field mapping; missing keys leave 0.
 */
package com.home.entry;

/**
 * Width and height of a single picture, parsed from a dynamic's image_size JSON text.
 */
public class ImageSizeResp {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
