/*
 * Fills rows of the village phone book list from TelephoneBookResp items. createCellView inflates
 * a row, createCellHolder caches the row's child views, and bindData writes one item into those
 * views. bindData also wires the call icon so a tap reports that row's position to the registered
 * listener.
 */
package com.cyralio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.listener.ItemOnClickListener;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;
import com.cyralio.entry.TelephoneBookResp;

import java.util.List;

public class VillageTelephoneBookAdapter extends BeeBaseAdapter {

    /**
     * Receives the position of a row whose call icon was tapped. It must be set through
     * getItemClicklistener before any tap, because the click handler calls it directly.
     */
    private ItemOnClickListener listener;

    public VillageTelephoneBookAdapter(Context context, List<TelephoneBookResp> data) {
        super(context, data);
    }

    /**
     * Child views are looked up once per inflated row, so bindData can refill them without
     * searching the layout again.
     */
    public class Holder extends BeeBaseAdapter.BeeCellHolder {
        ImageView img_gender;
        TextView txt_town_name;
        TextView txt_name;
        SimpleDraweeView img_head;
        ImageView img_tel;
    }

    @Override
    protected BeeBaseAdapter.BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.img_gender = (ImageView) cell.findViewById(R.id.img_gender);
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        holder.txt_town_name = (TextView) cell.findViewById(R.id.txt_town_name);
        holder.img_head = (SimpleDraweeView) cell.findViewById(R.id.img_head);
        holder.img_tel = (ImageView) cell.findViewById(R.id.img_tel);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder _holder) {
        // The position indexes straight into the base adapter's dataList, whose items are expected
        // to be TelephoneBookResp as the constructor requires.
        TelephoneBookResp entity = (TelephoneBookResp) dataList.get(position);
        Holder holder = (Holder) _holder;
        holder.txt_name.setText(entity.getName());
        // The phone number is written into the view with id txt_town_name; no town name is shown.
        holder.txt_town_name.setText(entity.getPhone());
        // Gender 1 selects the boy icon; any other value, including 0, selects the girl icon.
        if (entity.getGender() == 1) {
            holder.img_gender.setImageResource(R.mipmap.icon_boy_gender);
        } else {
            holder.img_gender.setImageResource(R.mipmap.icon_girl_gender);
        }
        // Both branches call lodingImage. An empty or null head_url is passed on as an empty
        // string, so the image view is still handed to the loader for every row.
        if (StringUtils.isNotEmpty(entity.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage(entity.getHead_url(), holder.img_head);
        } else {
            BeeFrameworkApp.getInstance().lodingImage("", holder.img_head);
        }
        // A limit of 1 shows the plain call icon; any other value shows the request icon.
        if (entity.getLimit() == 1) {
            holder.img_tel.setImageResource(R.mipmap.icon_tel);
        } else {
            holder.img_tel.setImageResource(R.mipmap.icon_request_tel);
        }

        // A new click listener is set on every bind, so a recycled row reports the position it
        // currently shows rather than the one it was first built for.
        holder.img_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(position);
            }
        });

        return convertView;
    }

    @Override
    public View createCellView() {
        // Inflated with a null parent, so no layout params from the list are applied at inflation
        // time.
        return mInflater.inflate(R.layout.telephone_book_item, null);
    }

    /**
     * Despite the get prefix, this stores the tap listener; a later call replaces the earlier one.
     */
    public void getItemClicklistener(ItemOnClickListener listener) {
        this.listener = listener;
    }
}
