/*
 * Shows a list of users as rows with an avatar, a gender icon, a nickname, an optional ID label,
 * the town and village, and a follow button. The base adapter builds each row with createCellView
 * and caches its views once in a Holder through createCellHolder. It then calls bindData for each
 * position to fill those views from the list item. Touches on the follow button and on the avatar
 * are handed out, with the user and the position, to listeners that the caller sets; the adapter
 * changes no follow state itself.
 */
package com.zalnelix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltara.entity.UserResp;
import com.zalnelix.app.R;

import java.util.List;

public class HotUserAdapter extends BeeBaseAdapter {

    public HotUserAdapter(Context c, List<UserResp> dataList) {
        super(c, dataList);
    }

    /**
     * Caches the row's child views in a Holder, which bindData casts back to Holder. These IDs
     * must exist in the hot_user_item layout.
     */
    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new HotUserAdapter.Holder();
        holder.mHead = (SimpleDraweeView) cell.findViewById(R.id.img_icon);
        holder.mName = (TextView) cell.findViewById(R.id.tv_name);
        holder.mGender = (ImageView) cell.findViewById(R.id.img_gender);
        holder.mSTNum = (TextView) cell.findViewById(R.id.tv_st_num);
        holder.mLocation = (TextView) cell.findViewById(R.id.tv_location);
        holder.mFocus = (TextView) cell.findViewById(R.id.tv_focus);
        return holder;
    }

    @Override
    protected View bindData(int position, View cell, ViewGroup parent, final BeeCellHolder h) {
        // Each list item must be a UserResp, because the shared base list is cast row by row.
        final UserResp userResp = (UserResp) dataList.get(position);
        Holder holder = (Holder) h;
        if (StringUtils.isNotEmpty(userResp.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage(userResp.getHead_url(), holder.mHead);
        } else {
            BeeFrameworkApp.getInstance().lodingImage("", holder.mHead);
        }
        // A gender of "1" in any letter case picks the boy icon; any other value, including empty,
        // picks the girl icon.
        if (userResp.getGender().equalsIgnoreCase("1")) {
            holder.mGender.setImageResource(R.mipmap.icon_boy_gender);
        } else {
            holder.mGender.setImageResource(R.mipmap.icon_girl_gender);
        }

        holder.mName.setText(userResp.getNick_name());

        // INVISIBLE rather than GONE keeps the label's space, so rows with and without an ID keep
        // the same layout.
        if (!TextUtils.isEmpty(userResp.getSiyou_id())) {
            holder.mSTNum.setVisibility(View.VISIBLE);
            holder.mSTNum.setText(String.format("泗通号：%1$s", userResp.getSiyou_id()));
        } else {
            holder.mSTNum.setVisibility(View.INVISIBLE);
        }

        // A null town or village becomes empty text, and the two are joined by one space. A town
        // of "East" with a null village gives "East ".
        holder.mLocation.setText((userResp.getTown() != null ? userResp.getTown() : "") + " " + (userResp.getVillage() != null ? userResp.getVillage() : ""));

        // When is_follow is null, the follow view is cleared and takes no touch, as a new cell.
        if (userResp.getIs_follow() != null) {
            // Only the exact string "0" means not followed and shows the orange button; any other
            // non-null value shows the gray followed state.
            if (TextUtils.equals(userResp.getIs_follow(), "0")) {
                holder.mFocus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_follow_orange));
                holder.mFocus.setText("关注");
            } else {
                holder.mFocus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_follow_gray));
                holder.mFocus.setText("已关注");
            }
            // Returning false leaves the touch unconsumed, so the view's own handling still runs
            // after the callback. Only the finger's lift counts, so one tap is one follow change.
            holder.mFocus.setOnTouchListener((View v, MotionEvent e) -> {
                if (onFollowListener != null && e.getAction() == MotionEvent.ACTION_UP) {
                    onFollowListener.followChange(userResp, position);
                }

                return false;
            });
        } else {
            holder.mFocus.setBackground(null);
            holder.mFocus.setText("");
            holder.mFocus.setOnTouchListener(null);
        }
        // This listener is set on every bind and replaces the previous one, so a reused row
        // reports the user and position it was last bound to. Like the follow button, it fires on
        // the finger's lift and leaves the touch unconsumed.
        holder.mHead.setOnTouchListener((View v, MotionEvent event) -> {
            if (onHeadClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                onHeadClickListener.onHeadClick(userResp, position);
            }
            return false;
        });
        return cell;
    }

    /**
     * Stays null until a caller sets it; the touch handler checks for null each time, so taps
     * before then do nothing.
     */
    private OnFollowChangeListener onFollowListener;

    public void setOnFollowChangeListener(OnFollowChangeListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    public interface OnFollowChangeListener {
        void followChange(UserResp user, int position);
    }

    private OnHeadClickListener onHeadClickListener;

    public void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    public interface OnHeadClickListener {
        void onHeadClick(UserResp user, int position);
    }

    /**
     * Holds one row's views; the fields are private but the enclosing adapter can read them.
     */
    public class Holder extends BeeCellHolder {
        private SimpleDraweeView mHead;
        private TextView mName;
        private ImageView mGender;
        private TextView mSTNum;
        private TextView mLocation;
        private TextView mFocus;
    }

    /**
     * The row is inflated with no parent, so the layout root's own layout_ attributes are not
     * applied here.
     */
    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.hot_user_item, null);
    }

}
