/*
 * Binds PartyBuildResp articles to rows with a title, source, optional thumbnail and formatted
 * time. It uses BeeBaseAdapter's inflate, holder and bind steps.
 */
package com.cyralio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.DateUtils;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;
import com.cyralio.entry.PartyBuildResp;

import java.util.List;

public class PartyBuildAdapter extends BeeBaseAdapter {

    public PartyBuildAdapter(Context context, List<PartyBuildResp> dataList) {
        super(context, dataList);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.txt_source = (TextView) cellView.findViewById(R.id.txt_source);
        holder.txt_time = (TextView) cellView.findViewById(R.id.txt_time);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        final PartyBuildResp partyBuildResp = (PartyBuildResp) dataList.get(position);
        final Holder holder = (Holder) h;
        holder.txt_value.setText(partyBuildResp.getTitle());
        holder.txt_source.setText(partyBuildResp.getSource());
        // The thumbnail is shown only for a non-empty image_url. Both branches set visibility, so
        // a recycled row does not keep the previous row's visibility.
        if (StringUtils.isNotEmpty(partyBuildResp.getImage_url())) {
            holder.img_icon.setVisibility(View.VISIBLE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, partyBuildResp.getImage_url(), holder.img_icon);
        } else {
            holder.img_icon.setVisibility(View.GONE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.img_icon);
        }
        // The time goes through DateUtils.getStandardDate before it is shown.
        holder.txt_time.setText(DateUtils.getStandardDate(partyBuildResp.getTime()));

        return cellView;
    }

    @Override
    public View createCellView() {
        // The row is inflated without a parent, so the root layout params from the XML are not
        // applied.
        return mInflater.inflate(R.layout.party_bulid_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_value;
        TextView txt_source;
        TextView txt_time;
        SimpleDraweeView img_icon;
    }
}
