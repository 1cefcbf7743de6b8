/*
 * Shows top-level category names as a single-choice row in a RecyclerView, with red text on the
 * selected item and black on the others. clickPosition holds the selection and starts at 0. A tap
 * on a different item moves the selection, rebinds all rows and notifies the listener.
 * setSelectPosition lets the caller move the selection without any listener call, and
 * getClickPosition reads it back.
 */
package com.zalnelix.app.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.entry.HomeTopCategoryResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder> {

    private int clickPosition = 0;
    private List<HomeTopCategoryResp> categoryResps = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeTopCategoryResp homeCategoryResp = categoryResps.get(position);
        holder.mCateGory.setText(homeCategoryResp.getCat_name());
        // The colors are chosen from the current selection on every bind, so recycled rows always
        // match clickPosition.
        if (clickPosition == position) {
            holder.mCateGory.setTextColor(Color.parseColor("#C60A0A"));
        } else {
            holder.mCateGory.setTextColor(Color.parseColor("#000000"));
        }
        // Tapping the item that is already selected is ignored. Otherwise the selection moves,
        // every row is redrawn, and then the listener receives the position captured at bind time.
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
     * Stores the caller's list reference and keeps clickPosition unchanged, so the same index
     * stays selected in the new data.
     */
    public void setData(List<HomeTopCategoryResp> categoryResps) {
        this.categoryResps = categoryResps;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the listener and does not check the range; a position at or past the end of
     * the list leaves no row highlighted.
     */
    public void setSelectPosition(int position) {
        clickPosition = position;
        notifyDataSetChanged();
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mCateGory;

        public ViewHolder(View itemView) {
            super(itemView);
            mCateGory = itemView.findViewById(R.id.tv_category);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, HomeTopCategoryResp resp);
    }

}
