/*
 * Lists occupations in rows of the occupation_item layout, each with a name and a check mark shown
 * only for chosen entries. createCellView inflates the row and createCellHolder caches the name
 * and check-mark views in a Holder. bindData reads isChoice from the OccupationResp at the given
 * position to set the mark's visibility.
 */
package com.beltara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.beltara.entity.OccupationResp;
import com.zalnelix.app.R;

import java.util.List;

public class OccupationAdapter extends BeeBaseAdapter {
    public OccupationAdapter(Context c, List<OccupationResp> list) {
        super(c, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        holder.img_chooice_girl= (ImageView) cell.findViewById(R.id.img_chooice_girl);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        OccupationResp occu= (OccupationResp) dataList.get(position);
        Holder cellHolder= (Holder) holder;
        cellHolder.txt_name.setText(occu.getName());
        // Both branches set visibility, so each bind resets the mark for the current entry. Using
        // GONE rather than INVISIBLE also removes the mark's layout space on rows that are not
        // chosen.
        if (occu.isChoice()){
            cellHolder.img_chooice_girl.setVisibility(View.VISIBLE);
        }else {
            cellHolder.img_chooice_girl.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.occupation_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_name;
        ImageView img_chooice_girl;
    }
}
