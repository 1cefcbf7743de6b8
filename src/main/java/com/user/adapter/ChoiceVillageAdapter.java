/*
 * Binds each VillageResp to a row with the village name and a check icon, styled by the item's
 * choice flag. createCellView inflates a row, createCellHolder finds its views once, and bindData
 * refills them whenever the row is shown.
 */
package com.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.user.entity.VillageResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Village list of the address picker; a check mark is shown next to the chosen village.
 */
public class ChoiceVillageAdapter extends BeeBaseAdapter {

    public ChoiceVillageAdapter(Context context, List<VillageResp> list) {
        super(context, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        holder.img_choice = (ImageView) cell.findViewById(R.id.img_choice);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        // The cast expects the VillageResp list that was passed to the constructor.
        VillageResp resp = (VillageResp) dataList.get(position);
        Holder cellHolder = (Holder) holder;
        cellHolder.txt_name.setText(resp.getVillage_name());
        // Both branches set the state because cells are reused.
        if (resp.isChoice()) {
            cellHolder.txt_name.setTextColor(0xFFFF7F00);
            cellHolder.img_choice.setVisibility(View.VISIBLE);
        } else {
            cellHolder.txt_name.setTextColor(0xFF333333);
            // GONE rather than INVISIBLE, so rows that are not chosen keep no blank space for the
            // icon.
            cellHolder.img_choice.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View createCellView() {
        // Inflated with no parent, so the layout_* attributes on the item's root view are ignored.
        return mInflater.inflate(R.layout.choice_village_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_name;
        ImageView img_choice;
    }
}
