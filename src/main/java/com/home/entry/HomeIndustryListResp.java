/*
 * Serializable holder for a single list of HomeCategoryResp entries, which is null until set. The
 * getter hands back the stored list itself.
 */
package com.home.entry;

import java.io.Serializable;
import java.util.List;

public class HomeIndustryListResp implements Serializable {
    private List<HomeCategoryResp> industryResps;

    public List<HomeCategoryResp> getIndustryResps() {
        return industryResps;
    }

    public void setIndustryResps(List<HomeCategoryResp> industryResps) {
        this.industryResps = industryResps;
    }


}
