/*
 * ListView adapter on BeeBaseAdapter that lists location choices, with a check mark on chosen
 * rows. An item with an empty location text shows a fixed "不显示位置" row, so an empty entry stands
 * for posting without a location. The check mark follows the item's isChoice flag, which is set
 * outside this adapter.
 */
package com.soldaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.soldaro.entity.LocationResp;
import com.zalnelix.app.R;

import java.util.List;

public class ChoiceLoctionAdapter extends BeeBaseAdapter
{
    public ChoiceLoctionAdapter(Context context, List<LocationResp> list)
    {
        super(context, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView)
    {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
        holder.img_chooice = (ImageView) cellView.findViewById(R.id.img_chooice);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h)
    {
        LocationResp locationResp = (LocationResp) dataList.get(position);
        Holder holder = (Holder) h;
        // An empty location text turns the row into the option for showing no location at all.
        if (StringUtils.isEmpty(locationResp.getLocation()))
        {
            holder.txt_name.setText("不显示位置");
        }
        else
        {
            holder.txt_name.setText(locationResp.getLocation());
        }

        // INVISIBLE keeps the check mark's space in the layout, so row text stays aligned whether
        // or not the row is chosen.
        if (locationResp.isChoice())
        {
            holder.img_chooice.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_chooice.setVisibility(View.INVISIBLE);
        }
        return cellView;
    }

    @Override
    public View createCellView()
    {
        return mInflater.inflate(R.layout.choice_loction_item, null);
    }

    public class Holder extends BeeCellHolder
    {
        TextView txt_name;
        ImageView img_chooice;
    }

}
