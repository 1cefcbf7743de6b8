/*
 * Serializable response holder with one list per section of results. Any list may be null when
 * that section is absent. ConvertUtil reads eight of these lists to build home rows, and never
 * reads category_name or car_user. The getters return the stored lists themselves, not copies, so
 * a caller that changes a returned list changes this object too. Setters store the given reference
 * as is.
 */
package com.home.entry;

import com.business.entry.ShopResp;
import com.beltara.entity.UserResp;

import java.io.Serializable;
import java.util.List;

public class SearchResp implements Serializable {

    /**
     * Several sections share the element type HomeDynamicResp, so only the field a list came from
     * tells them apart. ConvertUtil uses that field to choose the viewType.
     */
    private List<DiscountProductResp> activity;
    private List<HomeDynamicResp> service;
    private List<HomeDynamicResp> category_name;
    private List<HomeDynamicResp> friends_dynamic_video;
    private List<ShopResp> shop;

    public List<DiscountProductResp> getActivity() {
        return activity;
    }

    public void setActivity(List<DiscountProductResp> activity) {
        this.activity = activity;
    }

    public List<HomeDynamicResp> getService() {
        return service;
    }

    public void setService(List<HomeDynamicResp> service) {
        this.service = service;
    }

    public List<HomeDynamicResp> getCategory_name() {
        return category_name;
    }

    public void setCategory_name(List<HomeDynamicResp> category_name) {
        this.category_name = category_name;
    }

    public List<HomeDynamicResp> getFriends_dynamic_video() {
        return friends_dynamic_video;
    }

    public void setFriends_dynamic_video(List<HomeDynamicResp> friends_dynamic_video) {
        this.friends_dynamic_video = friends_dynamic_video;
    }

    public List<ShopResp> getShop() {
        return shop;
    }

    public void setShop(List<ShopResp> shop) {
        this.shop = shop;
    }


    private List<HomeArticleResp> news;
    private List<HomeWorkResp> recruit;
    /**
     * Declared as a list of Object, so the element type is not fixed. A reader gets whatever
     * generic objects the deserializer produced.
     */
    private List<Object> car_user;
    private List<UserResp> friends;
    private List<HomeDynamicResp> friends_dynamic;

    public List<HomeArticleResp> getNews() {
        return news;
    }

    public void setNews(List<HomeArticleResp> news) {
        this.news = news;
    }

    public List<HomeWorkResp> getRecruit() {
        return recruit;
    }

    public void setRecruit(List<HomeWorkResp> recruit) {
        this.recruit = recruit;
    }


    public List<Object> getCar_user() {
        return car_user;
    }

    public void setCar_user(List<Object> car_user) {
        this.car_user = car_user;
    }


    public List<UserResp> getFriends() {
        return friends;
    }

    public void setFriends(List<UserResp> friends) {
        this.friends = friends;
    }


    public List<HomeDynamicResp> getFriends_dynamic() {
        return friends_dynamic;
    }

    public void setFriends_dynamic(List<HomeDynamicResp> friends_dynamic) {
        this.friends_dynamic = friends_dynamic;
    }
}
