/*
 * Binds each invitation entry to a row of the invitation_item layout, showing nickname, a gender
 * icon and a head image. createCellView inflates the row and createCellHolder caches its three
 * child views in a Holder. bindData then fills that Holder from the InvitationResp at the given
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
import com.beltara.entity.InvitationResp;
import com.zalnelix.app.R;

import java.util.List;

public class InvitationAdapter extends BeeBaseAdapter {
    /**
     * The list must hold InvitationResp items, because bindData casts each element to that type.
     */
    public InvitationAdapter(Context c, List<InvitationResp> list) {
        super(c, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.img_gender = (ImageView) cell.findViewById(R.id.img_gender);
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        holder.img_head = (SimpleDraweeView) cell.findViewById(R.id.img_head);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        InvitationResp invitation = (InvitationResp) dataList.get(position);
        Holder cellHolder = (Holder) holder;
        cellHolder.txt_name.setText(invitation.getNick_name());
        // A gender of "1", in any letter case, picks the boy icon; any other value falls to the
        // girl icon.
        if (invitation.getGender().equalsIgnoreCase("1")) {
            cellHolder.img_gender.setImageResource(R.mipmap.icon_boy_gender);
        } else {
            cellHolder.img_gender.setImageResource(R.mipmap.icon_girl_gender);
        }
        // Both branches call lodingImage, with an empty string standing in when no head URL is
        // set.
        if (StringUtils.isNotEmpty(invitation.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage(invitation.getHead_url(), cellHolder.img_head);
        } else {
            BeeFrameworkApp.getInstance().lodingImage("", cellHolder.img_head);
        }
        return convertView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.invitation_item, null);
    }

    public class Holder extends BeeCellHolder {
        ImageView img_gender;
        TextView txt_name;
        SimpleDraweeView img_head;
    }
}
