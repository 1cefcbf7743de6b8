/*
 * Shows recharge amounts from a list of strings and highlights one of them. pos holds the index of
 * the highlighted row. bindData compares pos with each position and styles the match as selected
 * in red, while the other rows are unselected in the text_login color.
 */
package com.beltara.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.zalnelix.app.R;

import java.util.List;

public class RechargeGoldAdapter extends BeeBaseAdapter {
    /**
     * Defaults to 0, so the first amount is highlighted until setPos is called.
     */
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public RechargeGoldAdapter(Context c, List<String> list) {
        super(c, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.txt_num = (TextView) cell.findViewById(R.id.txt_num);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        String type = (String) dataList.get(position);
        Holder cellHolder = (Holder) holder;
        // Each amount gets the yuan sign appended, so "50" shows as "50元".
        cellHolder.txt_num.setText(type + "元");
        if (getPos() == position){
            cellHolder.txt_num.setSelected(true);
            cellHolder.txt_num.setTextColor(ContextCompat.getColor(mContext,R.color.red));
        }else {
            // Both branches set selection and color, so a reused row never keeps another row's
            // highlight.
            cellHolder.txt_num.setSelected(false);
            cellHolder.txt_num.setTextColor(ContextCompat.getColor(mContext,com.zhihu.matisse.R.color.text_login));

        }
        return convertView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.recharge_gold_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_num;
    }
}
