/*
 * Shows discounted products with shop name, lowest price, original price, a type tag and the first
 * product image. createCellView inflates discount_item, createCellHolder caches the five views in
 * a Holder, and bindData fills them from the DiscountProductResp at the given position.
 */
package com.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.DiscountProductResp;
import com.zalnelix.app.R;

import java.util.List;

public class DiscountAdapter extends BeeBaseAdapter {
    public DiscountAdapter(Context ctx, List<DiscountProductResp> data) {
        super(ctx, data);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.mTitle = (TextView) cellView.findViewById(R.id.txt_title);
        holder.mDiscount = (TextView) cellView.findViewById(R.id.txt_discount);
        holder.mOrignal = (TextView) cellView.findViewById(R.id.txt_original);
        holder.mIcon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        holder.tag = (TextView) cellView.findViewById(R.id.tag);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
        DiscountProductResp resp = (DiscountProductResp) dataList.get(position);
        Holder holder = (Holder) cellHolder;
        holder.mTitle.setText(resp.getShop_name());
        // TextUtils.equals tolerates a null type. Type "1" gets the "砍" tag, its drawable and a
        // "最低￥ " label; every other value, null included, gets "拼" and "拼团￥ ". For low_price 9.9
        // and type "1", the label reads "最低￥ 9.9".
        if (TextUtils.equals(resp.getType(), "1")) {
            holder.mDiscount.setText("最低￥ " + resp.getLow_price());
            holder.tag.setText("砍");
            holder.tag.setBackgroundResource(R.drawable.shape_discount_kan);
        } else {
            holder.mDiscount.setText("拼团￥ " + resp.getLow_price());
            holder.tag.setText("拼");
            holder.tag.setBackgroundResource(R.drawable.shape_discount_ping);
        }
        // The price follows the prefix with no space, e.g. an original price of 20 shows "原价 ￥20".
        holder.mOrignal.setText("原价 ￥" + resp.getOriginal_price());
        // Only the first URL is loaded; a null or empty image list passes "" to lodingImage
        // instead of skipping the load.
        if (resp.getImage_url() != null && resp.getImage_url().size() > 0)
            BeeFrameworkApp.getInstance().lodingImage(mContext, resp.getImage_url().get(0),
                holder.mIcon);
        else
            BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.mIcon);

        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.discount_item, null);
    }

    public class Holder extends BeeCellHolder {
        SimpleDraweeView mIcon;
        TextView tag;
        TextView mDiscount;
        TextView mOrignal;
        TextView mTitle;
    }

}
