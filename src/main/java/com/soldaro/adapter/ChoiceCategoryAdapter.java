/*
 * ListView adapter built on BeeBaseAdapter that shows top-level category names. The base class
 * inflates cells through createCellView, builds a holder once with createCellHolder, and then
 * calls bindData per row. Each row's selected state mirrors the item's isChoice flag.
 */
package com.soldaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.home.entry.HomeCategoryResp;
import com.zalnelix.app.R;

import java.util.List;

public class ChoiceCategoryAdapter extends BeeBaseAdapter
{
    public ChoiceCategoryAdapter(Context context, List<HomeCategoryResp> list)
    {
        super(context, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView)
    {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h)
    {
        HomeCategoryResp homeCategoryResp = (HomeCategoryResp) dataList.get(position);
        Holder holder = (Holder) h;
        holder.txt_name.setText(homeCategoryResp.getName());
        // The selection shown comes from the data, not from taps here, so the flags must be
        // changed on the items before the list refreshes.
        holder.txt_name.setSelected(homeCategoryResp.isChoice());
        return cellView;
    }

    @Override
    public View createCellView()
    {
        return mInflater.inflate(R.layout.choice_category_item, null);
    }

    public class Holder extends BeeCellHolder
    {
        TextView txt_name;
    }
}
