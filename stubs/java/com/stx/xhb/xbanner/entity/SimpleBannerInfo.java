// Stand-in for the XBanner library's entity.SimpleBannerInfo, written from the app's calls: the base of the
// items handed to XBanner.setBannerData.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    /** What the page of this item shows (its image address). */
    public abstract Object getXBannerUrl();
}
