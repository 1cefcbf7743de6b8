/*
 * Flattens a SearchResp into an ordered list of HomeItemBean rows, one row per section that has
 * data. Each row carries a fixed viewType number and that section's list serialized to a JSON
 * string by one shared Gson instance. The order of rows is fixed: activity, friends,
 * friends_dynamic, recruit, friends_dynamic_video, news, service, shop.
 */
package com.home.entry;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtil {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static Gson gson = new Gson();
    /**
     * data must not be null. A section that is null or empty gets no row, so the result may be
     * empty. For example, a response where only friends and news have items yields two rows, with
     * viewTypes 1 and 5 in that order. Any section not tested here never produces a row.
     */
    public static List<HomeItemBean> convert(SearchResp data){
        List<HomeItemBean> homeItemBeans = new ArrayList<>();
        if (data.getActivity()!=null&&data.getActivity().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(0);
            // The section is stored as JSON text, so whatever reads a row must parse it back using
            // the list type that matches its viewType.
            homeItemBean.setData(gson.toJson(data.getActivity()));
            homeItemBeans.add(homeItemBean);
        }
        if (data.getFriends()!=null&&data.getFriends().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(1);
            homeItemBean.setData(gson.toJson(data.getFriends()));
            homeItemBeans.add(homeItemBean);
        }
        if (data.getFriends_dynamic()!=null&&data.getFriends_dynamic().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(2);
            homeItemBean.setData(gson.toJson(data.getFriends_dynamic()));
            homeItemBeans.add(homeItemBean);
        }
        if (data.getRecruit()!=null&&data.getRecruit().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(3);
            homeItemBean.setData(gson.toJson(data.getRecruit()));
            homeItemBeans.add(homeItemBean);
        }
        // friends_dynamic_video is checked after recruit, so its viewType 4 comes after recruit's
        // 3 even though its name groups it with friends_dynamic.
        if (data.getFriends_dynamic_video()!=null&&data.getFriends_dynamic_video().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(4);
            homeItemBean.setData(gson.toJson(data.getFriends_dynamic_video()));
            homeItemBeans.add(homeItemBean);
        }
        if (data.getNews()!=null&&data.getNews().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(5);
            homeItemBean.setData(gson.toJson(data.getNews()));
            homeItemBeans.add(homeItemBean);
        }
        if (data.getService()!=null&&data.getService().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(6);
            homeItemBean.setData(gson.toJson(data.getService()));
            homeItemBeans.add(homeItemBean);
        }
        if (data.getShop()!=null&&data.getShop().size()>0){
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setViewType(7);
            homeItemBean.setData(gson.toJson(data.getShop()));
            homeItemBeans.add(homeItemBean);
        }
        // Each viewType number appears at most once in the result, because each section is checked
        // once.
        return homeItemBeans;
    }
}
