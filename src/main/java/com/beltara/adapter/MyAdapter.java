/*
 * Fills each row of the my_item layout from a MyTypeResp entry, putting its name into the text
 * view and its icon into the image view. createCellView inflates the row and createCellHolder
 * caches the two child views in a Holder. bindData reads the entry at the given position.
 */
package com.beltara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.beltara.entity.MyTypeResp;
import com.zalnelix.app.R;

import java.util.List;

public class MyAdapter extends BeeBaseAdapter {
    public MyAdapter(Context c, List<MyTypeResp> list) {
        super(c, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
        holder.img_icon = (ImageView) cell.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        MyTypeResp type = (MyTypeResp) dataList.get(position);
        Holder cellHolder = (Holder) holder;
        cellHolder.txt_value.setText(type.getName());
        // getIcon is passed directly as a resource id, so it must name a drawable or mipmap
        // resource, not a URL or path.
        cellHolder.img_icon.setImageResource(type.getIcon());
        return convertView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.my_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_value;
        ImageView img_icon;
    }
}
