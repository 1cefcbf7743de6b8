/*
 * Lists business industries as icon-and-name cells and opens BusinessCategoryActivity for a tapped
 * one. createCellView inflates category_item, createCellHolder keeps the icon, label and clickable
 * container, and bindData fills them from the BusinessIndustryResp at the given position of
 * dataList. The click forwards that item's business_category_id and name as extras.
 */
package com.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.business.activity.BusinessCategoryActivity;
import com.business.entry.BusinessIndustryResp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;

import java.util.List;

public class BusinessIndustryAdapter extends BeeBaseAdapter {

    public BusinessIndustryAdapter(Context context, List<BusinessIndustryResp> data) {
        super(context, data);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        // li_item is kept as a plain View because only its click listener is used.
        holder.li_item = cellView.findViewById(R.id.li_item);
        return holder;
    }

    @Override
    protected View bindData(final int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
        final BusinessIndustryResp resp = (BusinessIndustryResp) dataList.get(position);
        Holder holder = (Holder) cellHolder;
        // resp is read here without a null check, so each element of dataList must be non-null
        // when its row is bound.
        holder.txt_value.setText(resp.getName());
        BeeFrameworkApp.getInstance().lodingImage(mContext, resp.getIcon(), holder.img_icon);

        // The listener is replaced on every bind so it captures this row's resp.
        holder.li_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged position is the one captured when the row was bound.
                Log.d("banner点击", "" + position);
                if (resp != null) {
                    Intent intent = new Intent(mContext, BusinessCategoryActivity.class);
                    intent.putExtra("business_category_id", resp.getBusiness_category_id());
                    intent.putExtra("business_category_name", resp.getName());
                    mContext.startActivity(intent);
                }
            }
        });

        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.category_item, null);
    }

    public class Holder extends BeeCellHolder {
        SimpleDraweeView img_icon;
        TextView txt_value;
        View li_item;
    }
}
