/*
 * Holds the politics home payload that getPoliticsService parses from the reply's data object and
 * caches. It has an access list and a service list of VillageListResp entries, plus a news list of
 * VillageNewsResp. Gson fills the fields by name by default.
 */
package com.cyralio.entry;

import java.io.Serializable;
import java.util.List;

public class HomePoliticsResp implements Serializable{
    private List<VillageListResp> access;
    private List<VillageListResp> service;
    private List<VillageNewsResp> news;

    public List<VillageListResp> getAccess() {
        return access;
    }

    public void setAccess(List<VillageListResp> access) {
        this.access = access;
    }

    public List<VillageListResp> getService() {
        return service;
    }

    public void setService(List<VillageListResp> service) {
        this.service = service;
    }

    public List<VillageNewsResp> getNews() {
        return news;
    }

    public void setNews(List<VillageNewsResp> news) {
        this.news = news;
    }
}
