/*
 * Feeds a RecyclerView banner in which each page is one BusinessIndustryListResp group. Every page
 * inflates the same grid layout, and binding gives that grid a fresh BusinessIndustryAdapter over
 * the group's industries. A null or empty list yields zero pages and binding is skipped.
 */
package com.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.view.NoScrollGridView;
import com.business.entry.BusinessIndustryListResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Each banner page shows one group of up to eight industries as a grid. The grid cells handle
 * their own taps (BusinessIndustryAdapter).
 */
public class BusinessBannerAdapter extends RecyclerView.Adapter<BusinessBannerAdapter.MzViewHolder> {
    /**
     * Held by reference, not copied, and may be null, which both getItemCount and onBindViewHolder
     * treat as having no pages.
     */
    private List<BusinessIndustryListResp> urlList;
    /**
     * Given to each grid adapter, while inflation uses the parent's own context instead.
     */
    private Context context;

    public BusinessBannerAdapter(Context context, List<BusinessIndustryListResp> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_idustry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, final int position) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        // getItemCount returns the list size, so position is already in range and the modulo
        // leaves it unchanged (e.g. 3 % 5 = 3).
        final int index = position % urlList.size();
        BusinessIndustryListResp industryListResp = urlList.get(index);
        // A new grid adapter is made on every bind, so a recycled page never shows the cells of
        // the group it held before.
        BusinessIndustryAdapter adapter = new BusinessIndustryAdapter(context, industryListResp.getIndustryResps());
        holder.gridView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return urlList != null ? urlList.size() : 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridView;

        MzViewHolder(View itemView) {
            super(itemView);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.gridView);
        }
    }
}
