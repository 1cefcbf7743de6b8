/*
 * Drives a RecyclerView banner in which each page is one ShopCategoryListResp group, shown in a
 * grid with the same layout as the industry banner. On bind, the page's grid gets a new
 * BusinessCategoryIndustryAdapter built from this adapter's stored context and the group's
 * categories. The page count follows the list size, so a null or empty list shows nothing.
 */
package com.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.view.NoScrollGridView;
import com.business.entry.ShopCategoryListResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Each banner page shows one group of eight shop categories as a grid. The grid cells handle
 * their own taps (BusinessCategoryIndustryAdapter), so context must be the BusinessCategoryActivity.
 */
public class BusinessCategoryBannerAdapter extends RecyclerView.Adapter<BusinessCategoryBannerAdapter.MzViewHolder> {
    /**
     * Stored as given, without a copy; a null value is allowed and counts as zero pages.
     */
    private List<ShopCategoryListResp> urlList;
    /**
     * Handed on unchanged to every grid adapter, which is why the required kind of context matters
     * here.
     */
    private Context context;

    public BusinessCategoryBannerAdapter(Context context, List<ShopCategoryListResp> urlList) {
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
        // With the count equal to the list size, the index equals the position; for example, a
        // position of 2 in 4 groups gives 2.
        final int index = position % urlList.size();
        ShopCategoryListResp industryListResp = urlList.get(index);
        // Built anew on each bind, so a reused holder drops the previous group's categories.
        BusinessCategoryIndustryAdapter adapter = new BusinessCategoryIndustryAdapter(context, industryListResp.getIndustryResps());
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
