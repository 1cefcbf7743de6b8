package com.base.util.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture of an ImageFolder.
 */
public class ImageItem implements Serializable {
}
