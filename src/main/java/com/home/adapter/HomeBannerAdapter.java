/*
 * Shows industry groups as RecyclerView pages, each page holding a grid of that group's
 * categories, and sends a tap on a category to a screen. Two category ids need a logged-in
 * account. One opens an address chooser or a politics screen, depending on the account's village
 * and town. The other opens a web page with the account token and user id. Every other category
 * opens a category list screen with its id and name.
 */
package com.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BeeFrameworkApp;
import com.base.util.SharePreferenceHelper;
import com.base.view.NoScrollGridView;
import com.example.library.banner.BannerLayout;
import com.home.activity.CategoryActivity;
import com.home.activity.PoliticsActivity;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeIndustryListResp;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.user.activity.ChoiceAddrActivity;
import com.user.entity.Account;

import java.util.List;

public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.MzViewHolder> {
    private List<HomeIndustryListResp> industryGroups;
    private Context context;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;
    private int type;

    public HomeBannerAdapter(Context context, List<HomeIndustryListResp> industryGroups) {
        this.context = context;
        this.industryGroups = industryGroups;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_idustry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, final int position) {
        if (industryGroups == null || industryGroups.isEmpty()) {
            return;
        }
        // The modulo maps a position to a group; because getItemCount equals the list size,
        // in-range positions stay the same, e.g. position 2 of 3 groups gives index 2.
        final int index = position % industryGroups.size();
        HomeIndustryListResp homeIndustryListResp = industryGroups.get(index);
        // A new grid adapter is built on every bind, so a reused page always shows the categories
        // of the group now bound to it.
        HomeCategoryAdapter adapter = new HomeCategoryAdapter(context, homeIndustryListResp.getIndustryResps());
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener((parent, view, itemPosition, id) -> {
            // The grid item is the HomeCategoryResp from that grid adapter's list; a null item
            // makes the tap do nothing.
            HomeCategoryResp homeCategoryResp = (HomeCategoryResp) holder.gridView.getItemAtPosition(itemPosition);
            if (homeCategoryResp != null) {
                if (TextUtils.equals(homeCategoryResp.getCategory_id(), "173")) {
                    // Without a login, the main activity's login prompt is shown and no screen is
                    // opened.
                    if (!SharePreferenceHelper.IsLogin(context)) {
                        BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    } else {
                        Account account = SharePreferenceHelper.GetAccount(context);
                        if (account != null) {
                            // A village or town id that is empty or "0" counts as no address, so
                            // the user is sent to choose one first; with a null account the tap
                            // does nothing.
                            if (TextUtils.isEmpty(account.getVillage_id()) || TextUtils.equals(account.getVillage_id(), "0")
                                    || TextUtils.isEmpty(account.getTown_id()) || TextUtils.equals(account.getTown_id(), "0")) {
                                Intent intent = new Intent(context, ChoiceAddrActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, PoliticsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                } else if (TextUtils.equals(homeCategoryResp.getCategory_id(),"103")){
                    if (!SharePreferenceHelper.IsLogin(context)) {
                        BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    }else{//招聘
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The token and the "&id=" user id are appended only when non-empty, so a
                        // missing token leaves the URL ending in "token=" and a missing id adds no
                        // id parameter.
                        String url = "https://app.example/zhaopin/index.html?token=";
                        Account account = SharePreferenceHelper.GetAccount(context);
                        if (account!=null){
                            if (!TextUtils.isEmpty(account.getToken())) {
                                url += account.getToken();
                            }
                            if (!TextUtils.isEmpty(account.getUser_id())) {
                                url += "&id=" + account.getUser_id();
                            }
                        }
                        intent.putExtra("url", url);
                        intent.putExtra("zhaopin", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("category_id", homeCategoryResp.getCategory_id());
                    intent.putExtra("title", homeCategoryResp.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero pages.
        return industryGroups != null ? industryGroups.size() : 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridView;

        MzViewHolder(View itemView) {
            super(itemView);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.gridView);
        }
    }
}
