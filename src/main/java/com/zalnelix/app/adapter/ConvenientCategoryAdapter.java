/*
 * Shows category names as a single-choice row in a RecyclerView, with an orange background on the
 * selected item and gray on the others. clickPosition holds the selection and starts at the first
 * item. Tapping a different item moves the selection, rebinds every row, and then notifies the
 * listener. setData swaps the list and refreshes.
 */
package com.zalnelix.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.entry.HomeCategoryResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class ConvenientCategoryAdapter extends RecyclerView.Adapter<ConvenientCategoryAdapter.ViewHolder> {

    /**
     * Defaults to 0, so the first item is highlighted before any tap, and it stays highlighted
     * after setData because setData does not reset this value.
     */
    private int clickPosition = 0;
    private List<HomeCategoryResp> categoryResps = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.convenient_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeCategoryResp homeCategoryResp = categoryResps.get(position);
        holder.mCateGory.setText(homeCategoryResp.getName());
        if (clickPosition == position) {
            holder.mCateGory.setBackgroundResource(R.drawable.shape_category_orange);
        } else {
            holder.mCateGory.setBackgroundResource(R.drawable.shape_category_gray);
        }
        // The lambda captures the position at bind time. Tapping the item that is already selected
        // does nothing and does not call the listener; otherwise the rows are redrawn before the
        // listener runs.
        holder.itemView.setOnClickListener(view -> {
            if (clickPosition == position) return;
            clickPosition = position;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.OnItemClick(position, homeCategoryResp);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return categoryResps.size();
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list appear
     * only after the next notify.
     */
    public void setData(List<HomeCategoryResp> categoryResps) {
        this.categoryResps = categoryResps;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mCateGory;

        public ViewHolder(View itemView) {
            super(itemView);
            mCateGory = itemView.findViewById(R.id.tv_category);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, HomeCategoryResp resp);
    }

}
