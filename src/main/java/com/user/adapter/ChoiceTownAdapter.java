/*
 * Binds each CountryListResp to a row that shows the town name, styled by the item's choice flag.
 * createCellView inflates a row, createCellHolder finds its views once, and bindData refills them
 * each time the row is shown.
 */
package com.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.user.entity.CountryListResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Town list of the address picker; the chosen town (isChoice) is shown highlighted.
 */
public class ChoiceTownAdapter extends BeeBaseAdapter {

    public ChoiceTownAdapter(Context context, List<CountryListResp> list) {
        super(context, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        // The cast expects the CountryListResp list that was passed to the constructor.
        CountryListResp resp = (CountryListResp) dataList.get(position);
        Holder cellHolder = (Holder) holder;
        cellHolder.txt_name.setText(resp.getTown());
        // Both branches set the state because cells are reused.
        if (resp.isChoice()) {
            // The chosen row gets an accent text colour on a white background; other rows get dark
            // text on grey.
            cellHolder.txt_name.setTextColor(0xFFFF7F00);
            convertView.setBackgroundColor(0xFFFFFFFF);
        } else {
            cellHolder.txt_name.setTextColor(0xFF333333);
            convertView.setBackgroundColor(0xFFF5F5F5);
        }
        return convertView;
    }

    @Override
    public View createCellView() {
        // Inflated with no parent, so the layout_* attributes on the item's root view are not
        // applied.
        return mInflater.inflate(R.layout.choice_town_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_name;
    }
}
