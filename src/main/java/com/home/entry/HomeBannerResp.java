/*
 * Banner record for XBanner: the library reads the picture through getXBannerUrl(), and banner_pic
 * is the only field with a setter.
 */
package com.home.entry;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;

/**
 * A banner: banner_pic is the picture XBanner shows, banner_url the page a tap opens.
 */
public class HomeBannerResp extends SimpleBannerInfo implements Serializable {
    private String banner_pic;
    private String banner_url;

    /**
     * Returning banner_pic means setBanner_pic changes the picture the banner shows.
     */
    @Override
    public Object getXBannerUrl() {
        return banner_pic;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public String getBanner_url() {
        return banner_url;
    }
}
