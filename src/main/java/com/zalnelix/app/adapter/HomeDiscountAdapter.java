/*
 * Shows discounted products in a RecyclerView, each with a name, a price line labelled by deal
 * type, the original price and the first product image. setData copies the given items into the
 * adapter's own list before refreshing. A type of "1" selects one price label, tag text and tag
 * background, and every other type selects the second set. Tapping a row passes its position and
 * product to the listener; the adapter keeps no selection state.
 */
package com.zalnelix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.DiscountProductResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class HomeDiscountAdapter extends RecyclerView.Adapter<HomeDiscountAdapter.ViewHolder> {

    private List<DiscountProductResp> discountProductResps = new ArrayList<>();
    /**
     * The application instance from BeeFrameworkApp is taken once at construction and used as the
     * context for every image load.
     */
    private Context mContext = BeeFrameworkApp.getInstance();
    private OnItemClickListener itemClickListener;

    /**
     * Clears the list and then adds the new items, so later changes to the caller's list do not
     * affect this adapter.
     */
    public void setData(List<DiscountProductResp> lists) {
        discountProductResps.clear();
        discountProductResps.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_discount_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DiscountProductResp productResp = discountProductResps.get(position);
        holder.mTitle.setText(productResp.getProduct_name());
        // Any type other than "1", including null, falls through to the second label and tag
        // style.
        if (TextUtils.equals(productResp.getType(), "1")) {
            holder.mDiscount.setText("最低￥ " + productResp.getLow_price());
            holder.tag.setText("砍");
            holder.tag.setBackgroundResource(R.drawable.shape_discount_kan);
        } else {
            holder.mDiscount.setText("拼团￥ " + productResp.getLow_price());
            holder.tag.setText("拼");
            holder.tag.setBackgroundResource(R.drawable.shape_discount_ping);
        }
        holder.mOrignal.setText("原价 ￥" + productResp.getOriginal_price());
        // Still calls the image loader when the product has no images, passing an empty URL.
        if (productResp.getImage_url() != null && productResp.getImage_url().size() > 0) {
            BeeFrameworkApp.getInstance().lodingImage(mContext, productResp.getImage_url().get(0), holder.mIcon);
        } else {
            BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.mIcon);
        }
        // The position captured at bind time is passed to the listener together with the product.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.OnItemClick(position, productResp);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return discountProductResps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mDiscount;
        TextView tag;
        TextView mOrignal;
        SimpleDraweeView mIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.txt_title);
            mDiscount = itemView.findViewById(R.id.txt_discount);
            mOrignal = itemView.findViewById(R.id.txt_original);
            mIcon = itemView.findViewById(R.id.img_icon);
            tag = itemView.findViewById(R.id.tag);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, DiscountProductResp resp);
    }
}
