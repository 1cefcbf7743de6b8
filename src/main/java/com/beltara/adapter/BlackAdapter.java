/*
 * Binds each blacklist entry to a row of the black_item layout, showing nickname, location, a
 * gender icon and a head image. createCellView inflates the row and createCellHolder looks up its
 * child views once into a Holder. bindData then fills that Holder from the entry at the given
 * position in dataList.
 */
package com.beltara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltara.entity.BlackListResp;
import com.zalnelix.app.R;

import java.util.List;

public class BlackAdapter extends BeeBaseAdapter {
    /**
     * The list must hold BlackListResp items, because bindData casts each element to that type.
     */
    public BlackAdapter(Context c, List<BlackListResp> list) {
        super(c, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.img_gender = (ImageView) cell.findViewById(R.id.img_gender);
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        holder.txt_town_name = (TextView) cell.findViewById(R.id.txt_town_name);
        holder.img_head = (SimpleDraweeView) cell.findViewById(R.id.img_head);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        BlackListResp black = (BlackListResp) dataList.get(position);
        Holder cellHolder = (Holder) holder;
        cellHolder.txt_name.setText(black.getNick_name());
        // Town and village are joined with one space, so town "A" and village "B" show as "A B".
        cellHolder.txt_town_name.setText(black.getTown() + " " + black.getVillage());
        // A gender of "1", in any letter case, picks the boy icon; every other value picks the
        // girl icon.
        if (black.getGender().equalsIgnoreCase("1")) {
            cellHolder.img_gender.setImageResource(R.mipmap.icon_boy_gender);
        } else {
            cellHolder.img_gender.setImageResource(R.mipmap.icon_girl_gender);
        }
        // Both branches call lodingImage, passing an empty string when the entry has no head URL.
        if (StringUtils.isNotEmpty(black.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage(black.getHead_url(), cellHolder.img_head);
        } else {
            BeeFrameworkApp.getInstance().lodingImage("", cellHolder.img_head);
        }
        return convertView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.black_item, null);
    }

    public class Holder extends BeeCellHolder {
        ImageView img_gender;
        TextView txt_name;
        TextView txt_town_name;
        SimpleDraweeView img_head;
    }
}
