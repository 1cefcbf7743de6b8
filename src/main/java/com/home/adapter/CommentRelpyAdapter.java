/*
 * Binds reply records to list rows. createCellView inflates the row layout, createCellHolder finds
 * its views and puts them in a Holder, and bindData fills them from the ReplyResp at a position
 * and attaches click handlers. A tap on the reply text reports the reply to the listener set
 * through parentItemClickListener, and a tap on the avatar opens a profile screen for the reply's
 * author.
 */
package com.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.listener.ItemClickListener;
import com.base.util.DateUtils;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.CommentResp;
import com.home.entry.ReplyResp;
import com.beltara.activity.OtherInformationActivity;
import com.zalnelix.app.R;

import java.util.List;

/**
 * 回复适配器
 */
public class CommentRelpyAdapter extends BeeBaseAdapter {

    /**
     * Receives taps on reply text; parentItemClickListener must set it before any reply text is
     * tapped, because the handler calls it without a null check.
     */
    private ItemClickListener<CommentResp, ReplyResp> parentListener;

    public CommentRelpyAdapter(Context context, List<ReplyResp> list) {
        super(context, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.img_head = (SimpleDraweeView) cellView.findViewById(R.id.img_head);
        holder.img_gender = (ImageView) cellView.findViewById(R.id.img_gender);
        holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.txt_town_name = (TextView) cellView.findViewById(R.id.txt_town_name);
        holder.txt_date = (TextView) cellView.findViewById(R.id.txt_date);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        final ReplyResp replyResp = (ReplyResp) dataList.get(position);
        Holder holder = (Holder) h;
        if (StringUtils.isNotEmpty(replyResp.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage(replyResp.getHead_url(), holder.img_head);
        } else {
            BeeFrameworkApp.getInstance().lodingImage("", holder.img_head);
        }
        // A gender of "1", compared without case, selects the boy icon; any other value selects
        // the girl icon.
        if (replyResp.getGender().equalsIgnoreCase("1")) {
            holder.img_gender.setImageResource(R.mipmap.icon_boy_gender);
        } else {
            holder.img_gender.setImageResource(R.mipmap.icon_girl_gender);
        }
        holder.txt_name.setText(replyResp.getNick_name());
        // An empty town shows a fixed placeholder name instead of a blank field.
        if (StringUtils.isEmpty(replyResp.getTown())) {
            holder.txt_town_name.setText("火星");
        } else {
            holder.txt_town_name.setText(replyResp.getTown());
        }
        holder.txt_date.setText(DateUtils.getStandardDate(replyResp.getTime()));
        holder.txt_value.setText(replyResp.getContent());
        // The listeners are rebuilt on every bind and capture this row's replyResp, so a reused
        // row reports the reply it currently shows.
        holder.txt_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is null because the tapped item is a reply, not a comment.
                parentListener.onclick(null, replyResp);
            }
        });
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherInformationActivity.class);
                intent.putExtra("user_id", replyResp.getUser_id());
                mContext.startActivity(intent);
            }
        });
        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.comment_reply_item, null);
    }

    public class Holder extends BeeCellHolder {
        SimpleDraweeView img_head;
        TextView txt_name;
        TextView txt_date;
        TextView txt_value;
        ImageView img_gender;
        TextView txt_town_name;
    }

    public void parentItemClickListener(ItemClickListener<CommentResp, ReplyResp> listener) {
        this.parentListener = listener;
    }
}
