package com.base.entity;

/**
 * The data object of the upload-token reply (Constants.upload_image_token_url). The app only
 * stores it (SharePreferenceHelper.saveOss) and reads no field of it.
 */
public class OssResp {
}
