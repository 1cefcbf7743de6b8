/*
 * Serializable wrapper holding a list of BusinessIndustryResp items, read and written through its
 * one getter and setter.
 */
package com.business.entry;

import java.io.Serializable;
import java.util.List;

public class BusinessIndustryListResp implements Serializable {

    private List<BusinessIndustryResp> industryResps;

    public List<BusinessIndustryResp> getIndustryResps() {
        return industryResps;
    }

    public void setIndustryResps(List<BusinessIndustryResp> industryResps) {
        this.industryResps = industryResps;
    }
}
