/*
 * Shows shops with name, address, first shop image and a grade rating, and records whether any row
 * has been bound yet. createCellView inflates shop_item, createCellHolder caches the four views,
 * and bindData fills them from the ShopResp at the given position. bindData also clears mIsFirst,
 * which callers read through isFirst.
 */
package com.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.business.entry.ShopResp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fuzzproductions.ratingbar.RatingBar;
import com.zalnelix.app.R;

import java.util.List;

public class ShopAdapter extends BeeBaseAdapter {

    public ShopAdapter(Context context, List<ShopResp> data) {
        super(context, data);
    }

    /**
     * True only until bindData first runs; no code here sets it back to true.
     */
    private boolean mIsFirst = true;

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.text_location = (TextView) cellView.findViewById(R.id.text_location);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        holder.ratingbar = (RatingBar) cellView.findViewById(R.id.ratingbar);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
        final ShopResp resp = (ShopResp) dataList.get(position);
        Holder holder = (Holder) cellHolder;
        holder.txt_value.setText(resp.getShop_name());
        holder.text_location.setText(resp.getAddress());
        // Only the first shop image is shown; a null or empty list loads "" instead.
        if (resp.getShop_image() != null && resp.getShop_image().size() > 0) {
            BeeFrameworkApp.getInstance().lodingImage(mContext, resp.getShop_image().get(0),
                    holder.img_icon);
        } else {
            BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.img_icon);
        }

        // The grade goes straight to the rating bar with no scaling.
        holder.ratingbar.setRating(resp.getGrade());


        // Cleared on every bind at any position, so isFirst turns false after the first row is
        // bound and stays false for this adapter.
        mIsFirst = false;

        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.shop_item, null);
    }

    public boolean isFirst() {
        return mIsFirst;
    }

    public class Holder extends BeeCellHolder {
        SimpleDraweeView img_icon;
        TextView txt_value;
        TextView text_location;
        RatingBar ratingbar;
    }
}
