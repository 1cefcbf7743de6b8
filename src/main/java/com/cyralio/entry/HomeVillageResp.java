/*
 * Holds the village home payload that getVillageService parses and caches. It has village_access
 * and service lists of VillageListResp plus a VillageNewsResp news list. It mirrors
 * HomePoliticsResp, except that the access list is named village_access, so it reads a differently
 * named JSON key.
 */
package com.cyralio.entry;

import java.io.Serializable;
import java.util.List;

public class HomeVillageResp implements Serializable{
    private List<VillageListResp> village_access;
    private List<VillageListResp> service;
    private List<VillageNewsResp> news;

    public List<VillageListResp> getVillage_access() {
        return village_access;
    }

    public void setVillage_access(List<VillageListResp> village_access) {
        this.village_access = village_access;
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
