/*
 * RecyclerView adapter that shows PositionResp names as toggle chips, using the
 * child_category_item layout. The selection lives in the adapter's own list, so it survives
 * scrolling. Each bind reads that list to style the chip and installs a click listener that
 * toggles the item and redraws all rows. getSelect hands that list to the screen.
 */
package com.base.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.entry.PositionResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of position names with multiple selection: a tap selects or unselects one position.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {

    /**
     * Kept by reference; the adapter reads it on every bind.
     */
    private List<PositionResp> positionResps;

    /**
     * Selected positions, in the order they were tapped.
     */
    private List<PositionResp> selects = new ArrayList<>();

    public PositionAdapter(List<PositionResp> positionResps) {
        this.positionResps = positionResps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PositionResp resp = positionResps.get(position);
        holder.title.setText(resp.getPosition_name());
        // contains and remove use PositionResp.equals, so two equal objects count as the same
        // selection.
        boolean selected = selects.contains(resp);
        // Background and colour are set both ways because holders are recycled.
        if (selected) {
            holder.title.setBackgroundResource(R.drawable.shape_child_select);
            holder.title.setTextColor(Color.parseColor("#ffffffff"));
        } else {
            holder.title.setBackgroundResource(R.drawable.shape_child_unselect);
            holder.title.setTextColor(Color.parseColor("#ffc7c7c7"));
        }
        holder.title.setSelected(selected);
        // The listener captures resp rather than the position, so a tap always toggles the item
        // that was bound.
        holder.itemView.setOnClickListener(v -> {
            if (selects.contains(resp)) {
                selects.remove(resp);
            } else {
                selects.add(resp);
            }
            // Redraws every row, which restyles the tapped chip when it is bound again.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return positionResps == null ? 0 : positionResps.size();
    }

    /**
     * Returns the field itself: the caller sees later taps, and any change the caller makes
     * changes the selection.
     */
    public List<PositionResp> getSelect() {
        return selects;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
