/*
 * Shows a feed of posts, each with the author's avatar, gender, name, category, town, time and
 * text, the comment and like counts, an optional location and an optional inline video player.
 * createCellView inflates a row, createCellHolder caches its views, and bindData fills them and
 * attaches click handlers for share, comment and like. Likes go through one lazily created
 * HomeModel shared by all rows. On success the item's count and flag are changed in place and the
 * whole list is redrawn. Comment and like first require a login; without one they open the login
 * prompt on the main activity.
 */
package com.zalnelix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.DateUtils;
import com.base.util.SharePreferenceHelper;
import com.base.util.ShareShowUtil;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.pickerimage.ScreenUtil;
import com.base.view.BottomDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.home.activity.CategoryActivity;
import com.home.activity.DynamicDetailsActivity;
import com.home.entry.HomeDynamicResp;
import com.home.entry.ImageSizeResp;
import com.home.model.HomeModel;
import com.beltara.activity.MyRelevantActivity;
import com.beltara.activity.OtherInformationActivity;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import java.util.List;

public class VideoAdapter extends BeeBaseAdapter {

    public VideoAdapter(Context context, List<HomeDynamicResp> dataList) {
        super(context, dataList);
    }

    /**
     * These IDs must exist in the video_item layout, and the casts fail if the view types there
     * differ.
     */
    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        Holder holder = new Holder();
        holder.img_head = (SimpleDraweeView) cell.findViewById(R.id.img_head);
        holder.img_gender = (ImageView) cell.findViewById(R.id.img_gender);
        holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
        holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
        holder.category_name = cell.findViewById(R.id.category_name);
        holder.txt_town_name = (TextView) cell.findViewById(R.id.txt_town_name);
        holder.txt_date = (TextView) cell.findViewById(R.id.txt_date);
        holder.txt_comment_num = (TextView) cell.findViewById(R.id.txt_comment_num);
        holder.txt_support_num = (TextView) cell.findViewById(R.id.txt_support_num);
        holder.rl_share = (RelativeLayout) cell.findViewById(R.id.rl_share);
        holder.rl_comment =(RelativeLayout) cell.findViewById(R.id.rl_comment);
        holder.img_support = (ImageView) cell.findViewById(R.id.img_support);
        holder.rl_support =(RelativeLayout) cell.findViewById(R.id.rl_support);
        holder.rl_location =(RelativeLayout) cell.findViewById(R.id.rl_location);
        holder.text_location = (TextView) cell.findViewById(R.id.text_location);
        holder.rl_ninegrid = cell.findViewById(R.id.rl_ninegrid);
        holder.jzvdStd = cell.findViewById(R.id.videoPlayer);
        return holder;
    }

    /**
     * Created on the first like or unlike from any row and reused for all later requests.
     */
    private HomeModel homeModel;

    @Override
    protected View bindData(int position, View cell, ViewGroup parent, final BeeCellHolder h) {
        final HomeDynamicResp homeDynamicResp = (HomeDynamicResp) dataList.get(position);
        Holder holder = (Holder) h;
        if (StringUtils.isNotEmpty(homeDynamicResp.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage(homeDynamicResp.getHead_url(), holder.img_head);
        } else {
            BeeFrameworkApp.getInstance().lodingImage("", holder.img_head);
        }
        // A gender of "1" in any letter case shows the boy icon; anything else shows the girl
        // icon.
        if (homeDynamicResp.getGender().equalsIgnoreCase("1")) {
            holder.img_gender.setImageResource(R.mipmap.icon_boy_gender);
        } else {
            holder.img_gender.setImageResource(R.mipmap.icon_girl_gender);
        }
        holder.txt_name.setText(homeDynamicResp.getNick_name());
        holder.category_name.setText(homeDynamicResp.getCategory_name());
        // An empty town falls back to a fixed placeholder name rather than a blank field.
        if (StringUtils.isEmpty(homeDynamicResp.getTown())) {
            holder.txt_town_name.setText("火星");
        } else {
            holder.txt_town_name.setText(homeDynamicResp.getTown());
        }

        holder.txt_date.setText(DateUtils.getStandardDate(homeDynamicResp.getTime()));
        holder.txt_value.setText(homeDynamicResp.getContent());
        if (StringUtils.isEmpty(homeDynamicResp.getContent())) {
            holder.txt_value.setVisibility(View.GONE);
        } else {
            holder.txt_value.setVisibility(View.VISIBLE);
        }
        // The count is shown only if it is non-empty and parses to more than zero. "3" shows 3,
        // while "0" or an empty value shows the word label instead.
        if (StringUtils.isNotEmpty(homeDynamicResp.getComment_num()) && Integer.parseInt(homeDynamicResp.getComment_num()) > 0) {
            holder.txt_comment_num.setText(homeDynamicResp.getComment_num());
        } else {
            holder.txt_comment_num.setText("评论");
        }

        if (StringUtils.isNotEmpty(homeDynamicResp.getSupport_num()) && Integer.parseInt(homeDynamicResp.getSupport_num()) > 0) {
            holder.txt_support_num.setText(homeDynamicResp.getSupport_num());
        } else {
            holder.txt_support_num.setText("赞");
        }

        //分享
        holder.rl_share.setOnClickListener((View view) -> {
            showDialog(homeDynamicResp);
        });

        //评论
        holder.rl_comment.setOnClickListener((View view) -> {
            // Without a login, the tap only opens the login prompt; it neither notifies the host
            // nor opens the details screen.
            if (!SharePreferenceHelper.IsLogin(mContext)) {
                BeeFrameworkApp.getInstance().mainActivity.popLogin();
                return;
            }
            // Hands the tapped post to the hosting activity when it is one of these four types.
            // Any other host skips this step, but the details screen still opens.
            if (mContext instanceof CategoryActivity) {
                CategoryActivity activity = (CategoryActivity) mContext;
                activity.getHomeDynamicResp(homeDynamicResp);
            } else if (mContext instanceof MyRelevantActivity) {
                MyRelevantActivity activity = (MyRelevantActivity) mContext;
                activity.getHomeDynamicResp(homeDynamicResp);
            } else if (mContext instanceof OtherInformationActivity) {
                OtherInformationActivity activity = (OtherInformationActivity) mContext;
                activity.getHomeDynamicResp(homeDynamicResp);
            } else if (mContext instanceof MainActivity) {
                MainActivity activity = (MainActivity) mContext;
                activity.getHomeDynamicResp(homeDynamicResp);
            }
            // Opens the post's details by its dynamic id, with isSoftKey always set to true from
            // here.
            Intent intent = new Intent(mContext, DynamicDetailsActivity.class);
            intent.putExtra("isSoftKey", true);
            intent.putExtra("id", homeDynamicResp.getDynamic_id());
            mContext.startActivity(intent);
        });
        //location
        if (StringUtils.isEmpty(homeDynamicResp.getLocation())) {
            holder.rl_location.setVisibility(View.GONE);
        } else {
            holder.rl_location.setVisibility(View.VISIBLE);
            holder.text_location.setText(homeDynamicResp.getLocation());
        }

        //点赞
        if (homeDynamicResp.getIs_support() == 0) {
            // An is_support of 0 shows the like icon unselected; any other value selects it.
            holder.img_support.setSelected(false);
        } else {
            holder.img_support.setSelected(true);
        }
        holder.rl_support.setOnClickListener((View view) -> {
            if (!SharePreferenceHelper.IsLogin(mContext)) {
                BeeFrameworkApp.getInstance().mainActivity.popLogin();
                return;
            }
            // Requests the opposite of the current state: a liked post (1) asks for type 0, and
            // anything else asks for type 1.
            if (homeDynamicResp.getIs_support() == 1) {
                getSupport(homeDynamicResp, 0);
            } else {
                getSupport(homeDynamicResp, 1);
            }
        });

        //视频
        if (!TextUtils.isEmpty(homeDynamicResp.getVedio_url())) {
            // image_size is a JSON string holding the video's width and height in pixels. If it
            // parses to null, the box keeps the default size: the screen width minus 20 dp, by 160
            // dp.
            String image_size = homeDynamicResp.getImage_size();
            Gson gson = new Gson();
            ImageSizeResp sizeResp = gson.fromJson(image_size, ImageSizeResp.class);
            int width = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(20);
            int height = ScreenUtil.dip2px(160);
            if (sizeResp != null) {
                width = sizeResp.getWidth();
                height = sizeResp.getHeight();
                int maxWidth = ScreenUtil.dip2px(240);
                int maxHeight = ScreenUtil.dip2px(200);
                Log.d("图片大小1", width + "-" + height + "-" + maxWidth + "-" + maxHeight);
                // A portrait video taller than maxHeight is scaled down with its aspect ratio
                // kept. With maxHeight at 600 px, 1080 x 1920 gives a ratio of 0.3125 and so
                // becomes 337 x 600.
                if (height > width && height > maxHeight) {
                    double ratio = maxHeight / (double) height;
                    width = (int) (width * ratio);
                    height = maxHeight;
                }
                // A landscape video wider than maxWidth is scaled the same way: with maxWidth at
                // 720 px, 1920 x 1080 becomes 720 x 405. After the portrait step the width is
                // below the height, so at most one of these two steps runs.
                if (width > height && width > maxWidth) {
                    double ratio = maxWidth / (double) width;
                    height = (int) (height * ratio);
                    width = maxWidth;
                }
                // A square video is clamped to maxHeight on both sides; a smaller video of any
                // shape keeps its own size.
                if (height == width && height > maxHeight) {
                    height = maxHeight;
                    width = maxHeight;
                }
            }
            // These params replace any set in the layout, and they are LinearLayout params, so the
            // box's parent is expected to be a LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            holder.rl_ninegrid.setLayoutParams(lp);
            holder.rl_ninegrid.setVisibility(View.VISIBLE);
            // Loads the video URL into the player in the list's normal screen mode rather than
            // full screen.
            holder.jzvdStd.setUp(homeDynamicResp.getVedio_url(), "", JzvdStd.SCREEN_NORMAL);
            String url = homeDynamicResp.getVedio_url();
            // The thumbnail URL is the video URL with a processing query appended that asks the
            // storage server for a JPEG snapshot frame.
            String thumb = url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast";
            BeeFrameworkApp.getInstance().lodingImage(mContext, thumb, holder.jzvdStd.thumbImageView);
            // Records which list row this player belongs to.
            holder.jzvdStd.positionInList=position;
        } else {
            // Rows without a video hide the whole box, player included.
            holder.rl_ninegrid.setVisibility(View.GONE);
        }
        return cell;
    }

    /**
     * Sends the like or unlike request, then registers a response handler on the shared model;
     * each call registers a new handler. On status 0, the count moves by one from the item's
     * current state, so a liked post with "5" becomes unliked with "4", and the toast wording
     * matches. Any other status shows the returned message and leaves the item unchanged.
     */
    private void getSupport(HomeDynamicResp homeDynamicResp, int supportType) {
        if (homeModel == null) {
            homeModel = new HomeModel(mContext);
        }
        homeModel.getSupport(homeDynamicResp.getDynamic_id(), supportType);
        homeModel.getSupportListener((status, msg, result) -> {
            if (status == 0) {
                if (homeDynamicResp.getIs_support() == 1) {
                    homeDynamicResp.setSupport_num((Integer.parseInt(homeDynamicResp.getSupport_num()) - 1) + "");
                    homeDynamicResp.setIs_support(0);
                    ToastUtil.toastShow(mContext, "取消点赞");
                } else {
                    homeDynamicResp.setSupport_num((Integer.parseInt(homeDynamicResp.getSupport_num()) + 1) + "");
                    homeDynamicResp.setIs_support(1);
                    ToastUtil.toastShow(mContext, "点赞成功");
                }
                // Redraws every row so the new count and icon appear, since the item was changed
                // in place.
                notifyDataSetChanged();
            } else {
                ToastUtil.toastShow(mContext, msg);
            }
        });
    }

    /**
     * Fields are filled once by createCellHolder and then read by bindData on each bind.
     */
    public class Holder extends BeeCellHolder {
        SimpleDraweeView img_head;
        ImageView img_gender;
        TextView txt_name;
        TextView txt_value;
        TextView category_name;
        TextView txt_town_name;
        TextView txt_date;
        TextView txt_comment_num;
        TextView txt_support_num;
        RelativeLayout rl_share;
        RelativeLayout rl_comment;
        ImageView img_support;
        RelativeLayout rl_support;
        RelativeLayout rl_location;
        TextView text_location;
        RelativeLayout rl_ninegrid;
        JzvdStd jzvdStd;
    }

    /**
     * The row is inflated with no parent, so the layout root's own layout_ attributes are not
     * applied here.
     */
    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.video_item, null);
    }


    /**
     * Shows a bottom sheet with four share targets. Each target shares this post through
     * ShareShowUtil, passing that platform's name, and then closes the sheet; cancel only closes
     * it.
     */
    private void showDialog(HomeDynamicResp homeDynamicResp) {
        BottomDialog dialog = new BottomDialog(mContext, R.style.dialog);
        dialog.show();
        dialog.li_wechat.setOnClickListener((View view) -> {
            ShareShowUtil.showShare(mContext, Wechat.NAME, homeDynamicResp);
            dialog.dismiss();
        });
        dialog.li_pyq.setOnClickListener((View view) -> {
            ShareShowUtil.showShare(mContext, WechatMoments.NAME, homeDynamicResp);
            dialog.dismiss();
        });
        dialog.li_qq.setOnClickListener((View view) -> {
            ShareShowUtil.showShare(mContext, QQ.NAME, homeDynamicResp);
            dialog.dismiss();
        });
        dialog.li_qz.setOnClickListener((View view) -> {
            ShareShowUtil.showShare(mContext, QZone.NAME, homeDynamicResp);
            dialog.dismiss();
        });
        dialog.tv_cancel.setOnClickListener((View view) -> {
            dialog.dismiss();
        });
    }
}
