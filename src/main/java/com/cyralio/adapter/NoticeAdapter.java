/*
 * Binds VillageNewsResp items to notice rows through BeeBaseAdapter's three steps. createCellView
 * inflates a row, createCellHolder caches its views, and bindData fills them for one position.
 */
package com.cyralio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;
import com.cyralio.entry.VillageNewsResp;

import java.util.List;

public class NoticeAdapter extends BeeBaseAdapter {

    public NoticeAdapter(Context context, List<VillageNewsResp> dataList) {
        super(context, dataList);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
        holder.txt_date = (TextView) cellView.findViewById(R.id.txt_date);
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        final VillageNewsResp villageNewsResp = (VillageNewsResp) dataList.get(position);
        final Holder holder = (Holder) h;
        // The name slot shows the item's job value, not a name field.
        holder.txt_name.setText(villageNewsResp.getJob());
        holder.txt_value.setText(villageNewsResp.getTitle());
        // The icon follows an order: the first image URL if there is one, else a fixed voice icon
        // when voice URLs exist, else hidden. For example, no images and one voice URL shows the
        // voice icon.
        if (villageNewsResp.getImage_url() != null && villageNewsResp.getImage_url().size() > 0) {
            holder.img_icon.setVisibility(View.VISIBLE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, villageNewsResp.getImage_url().get(0), holder.img_icon);
        } else if (villageNewsResp.getVoice_url() != null && villageNewsResp.getVoice_url().size() > 0) {
            holder.img_icon.setImageResource(R.mipmap.icon_voice_announcetment);
            holder.img_icon.setVisibility(View.VISIBLE);
        } else {
            holder.img_icon.setVisibility(View.GONE);
        }

        // The raw time is formatted by DateUtils.getStandardDate before it is shown.
        holder.txt_date.setText(DateUtils.getStandardDate(villageNewsResp.getTime()));
        return cellView;
    }

    @Override
    public View createCellView() {
        // The row is inflated without a parent, so the root layout params from the XML are not
        // applied.
        return mInflater.inflate(R.layout.notice_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_name;
        TextView txt_date;
        TextView txt_value;
        SimpleDraweeView img_icon;
    }
}
