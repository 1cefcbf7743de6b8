/*
 * RecyclerView adapter that lays out HomeCategoryResp entries with the category_item layout. It
 * loads each icon into a Fresco view through BeeFrameworkApp.lodingImage. Clicks are forwarded
 * through the OnItemclickListener set by the screen; with none set, a tap does nothing.
 */
package com.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.HomeCategoryResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Grid of categories, each with its icon and name; a tap hands the category to the listener.
 */
public class PublishCategoryAdapter extends RecyclerView.Adapter<PublishCategoryAdapter.ViewHolder> {

    private List<HomeCategoryResp> categoryResps;
    /**
     * May stay null; the click handler checks it before calling.
     */
    private OnItemclickListener onItemclickListener;

    public PublishCategoryAdapter(List<HomeCategoryResp> categoryResps) {
        this.categoryResps = categoryResps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeCategoryResp resp = categoryResps.get(position);
        holder.txt_value.setText(resp.getName());
        // An empty icon url clears the view to its placeholder, so a recycled cell does not keep
        // the previous icon.
        BeeFrameworkApp.getInstance().lodingImage(resp.getIcon(), holder.img_icon);
        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (onItemclickListener != null) {
                onItemclickListener.onItemClick(resp);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return categoryResps == null ? 0 : categoryResps.size();
    }

    public void setOnItemClickListener(OnItemclickListener onItemclickListener) {
        this.onItemclickListener = onItemclickListener;
    }

    public interface OnItemclickListener {
        void onItemClick(HomeCategoryResp resp);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_value;
        private SimpleDraweeView img_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_value = (TextView) itemView.findViewById(R.id.txt_value);
            img_icon = (SimpleDraweeView) itemView.findViewById(R.id.img_icon);
        }
    }
}
