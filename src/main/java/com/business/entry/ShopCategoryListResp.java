/*
 * Serializable wrapper holding a list of ShopCategoryResp items, stored under the industryResps
 * field and its getter and setter.
 */
package com.business.entry;

import java.io.Serializable;
import java.util.List;

public class ShopCategoryListResp implements Serializable {

    private List<ShopCategoryResp> industryResps;

    public List<ShopCategoryResp> getIndustryResps() {
        return industryResps;
    }

    public void setIndustryResps(List<ShopCategoryResp> industryResps) {
        this.industryResps = industryResps;
    }
}
