/*
 * Binds article rows for a list built on BeeBaseAdapter: createCellView inflates a row,
 * createCellHolder caches its views, and bindData fills them for each position. An article whose
 * big_cover is "1" shows up to three cover URLs in a NineGridTestLayout sized by their count. Any
 * other article shows its first cover URL in a single image view. With no covers, the image area
 * is hidden. The tag line joins the source with a formatted time, and mIsFirst stays true only
 * until the first row is bound.
 */
package com.zalnelix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.DateUtils;
import com.base.util.pickerimage.ScreenUtil;
import com.base.view.NineGridTestLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.HomeArticleResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class HomeArticleAdapter extends BeeBaseAdapter {

    private boolean mIsFirst = true;

    public HomeArticleAdapter(Context context, List<HomeArticleResp> data) {
        super(context, data);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.rl_ninegrid = (RelativeLayout) cellView.findViewById(R.id.rl_ninegrid);
        holder.layout_nine_grid = (NineGridTestLayout) cellView.findViewById(R.id.layout_nine_grid);
        holder.title = (TextView) cellView.findViewById(R.id.title);
        holder.tag = (TextView) cellView.findViewById(R.id.tag);
        holder.image_single = (SimpleDraweeView) cellView.findViewById(R.id.image_single);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        // dataList is expected to hold HomeArticleResp items; the cast fails for any other type.
        HomeArticleResp homeArticleResp = (HomeArticleResp) dataList.get(position);
        Holder holder = (Holder) h;
        holder.title.setText(homeArticleResp.getTitle());
        // Each branch sets the visibility of both image areas, so a recycled row never keeps
        // images from a previous article.
        if (homeArticleResp.getBig_cover() != null && TextUtils.equals(homeArticleResp.getBig_cover(), "1")) {
            //九宫格
            holder.image_single.setVisibility(View.GONE);
            if (homeArticleResp.getCover_url() != null && homeArticleResp.getCover_url().size() > 0) {
                ArrayList<String> mQList = new ArrayList<>();
                // The grid is capped at three images; an article with five cover URLs shows the
                // first three.
                if (homeArticleResp.getCover_url().size() > 3) {
                    mQList.addAll(homeArticleResp.getCover_url().subList(0, 3));
                } else {
                    mQList.addAll(homeArticleResp.getCover_url());
                }
                // The available width is the screen width minus 30dp, which is the width used for
                // both the single-image and multi-image layouts.
                int width = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(30f);
                RelativeLayout.LayoutParams layoutParams = null;
                // One image gets the full width at a fixed height of 150dp. Two or three images
                // get a row whose height is (width - 8dp) / 3. For example, at 3 px per dp on a
                // 1140px screen the width is 1050px, and the height is (1050 - 24) / 3 = 342px.
                if (mQList.size() == 1) {
                    int height = ScreenUtil.dip2px(150);
                    holder.layout_nine_grid.setSingleImageSize(width, height);
                    layoutParams = new RelativeLayout.LayoutParams(width, height);
                } else {
                    int margin = ScreenUtil.dip2px(8f);
                    int height = (width - margin) / 3;
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                }
                holder.layout_nine_grid.setLayoutParams(layoutParams);
                holder.layout_nine_grid.setUrlList(mQList);
                holder.rl_ninegrid.setVisibility(View.VISIBLE);
            } else {
                holder.rl_ninegrid.setVisibility(View.GONE);
            }
        } else {
            holder.rl_ninegrid.setVisibility(View.GONE);
            if (homeArticleResp.getCover_url() != null && homeArticleResp.getCover_url().size() > 0) {
                holder.image_single.setVisibility(View.VISIBLE);
                BeeFrameworkApp.getInstance().lodingImage(homeArticleResp.getCover_url().get(0), holder.image_single);
            } else {
                holder.image_single.setVisibility(View.GONE);
            }
        }
        String source = homeArticleResp.getSource();
        String time = DateUtils.getStandardDate(homeArticleResp.getTime());
        holder.tag.setText(source + " " + time);
        // Cleared after any row is bound, so isFirst reports true only before the first bind.
        mIsFirst = false;
        return cellView;
    }

    @Override
    public View createCellView() {
        // Inflated without a parent, so the row is not attached to any view here.
        return mInflater.inflate(R.layout.home_article_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView title;
        RelativeLayout rl_ninegrid;
        NineGridTestLayout layout_nine_grid;
        TextView tag;
        SimpleDraweeView image_single;
    }

    public boolean isFirst() {
        return mIsFirst;
    }
}
