/*
 * Binds OrganizationListResp members to rows showing name, phone, job and avatar, and opens the
 * image viewer when an avatar is tapped. Views are inflated by createCellView, looked up once in
 * createCellHolder and filled for each position in bindData.
 */
package com.cyralio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.ImageShowActivity;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;
import com.cyralio.entry.OrganizationListResp;

import java.util.List;

public class OrganizationAdapter extends BeeBaseAdapter {

    public OrganizationAdapter(Context context, List<OrganizationListResp> dataList) {
        super(context, dataList);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
        holder.txt_tel = (TextView) cellView.findViewById(R.id.txt_tel);
        holder.txt_job = (TextView) cellView.findViewById(R.id.txt_job);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        final OrganizationListResp organizationListResp = (OrganizationListResp) dataList.get(position);
        final Holder holder = (Holder) h;
        holder.txt_name.setText(organizationListResp.getName());
        holder.txt_tel.setText(organizationListResp.getTel());
        // The avatar is shown only when head_url is non-empty. Otherwise it is hidden, and the
        // loader is still called for this view with an empty string.
        if (StringUtils.isNotEmpty(organizationListResp.getHead_url())) {
            holder.img_icon.setVisibility(View.VISIBLE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, organizationListResp.getHead_url(), holder.img_icon);
        } else {
            holder.img_icon.setVisibility(View.GONE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.img_icon);
        }
        // The click handler is set again on every bind and captures the item bound at that time,
        // so a recycled row opens its current item's avatar.
        holder.img_icon.setOnClickListener(v -> {
            ImageShowActivity.startImageActivity((Activity) mContext, holder.img_icon, organizationListResp.getHead_url());
        });
        holder.txt_job.setText(organizationListResp.getJob());

        return cellView;
    }

    @Override
    public View createCellView() {
        // The row is inflated without a parent, so the root layout params from the XML are not
        // applied.
        return mInflater.inflate(R.layout.organization_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_name;
        TextView txt_tel;
        TextView txt_job;
        SimpleDraweeView img_icon;
    }
}
