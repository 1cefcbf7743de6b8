/*
 * Turns a list of HomeItemBean sections into list rows. Each row carries a viewType (0–7) that
 * picks its title from TITLES, and a JSON string that getView parses with Gson into that section's
 * item type. The parsed list goes to a fresh child adapter on the row's inner NoScrollListView, or
 * on the horizontal RecyclerView for discounts. An item click listener indexes that same list and
 * starts the detail screen. setData replaces the sections and addData appends to them; both redraw
 * through notifyDataSetChanged.
 */
package com.zalnelix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.util.SharePreferenceHelper;
import com.base.view.NoScrollListView;
import com.beltara.activity.OtherInformationActivity;
import com.beltara.entity.UserResp;
import com.business.activity.BusinessDetailsActivity;
import com.business.adapter.ShopAdapter;
import com.business.entry.ShopResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.home.activity.DynamicDetailsActivity;
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.DiscountProductResp;
import com.home.entry.HomeArticleResp;
import com.home.entry.HomeDynamicResp;
import com.home.entry.HomeItemBean;
import com.user.entity.Account;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommend list of the home page: one row per section of the recommend reply (see ConvertUtil).
 * A row shows the section title and the section's items with the row adapter used for that kind
 * elsewhere; taps open the same screens as the search result lists.
 */
public class HomeRecommendListAdapter extends BaseAdapter {

    /**
     * Section titles by viewType: 0 activity, 1 friends, 2 friends_dynamic, 3 recruit,
     * 4 friends_dynamic_video, 5 news, 6 service, 7 shop.
     */
    private static final String[] TITLES = {"优惠活动", "热门同学", "泗友圈", "招聘", "视频", "新闻", "便民服务", "热门商家"};

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned list: setData and addData copy the caller's items into it, so later changes to the
     * caller's list do not reach the adapter until one of them is called again.
     */
    private List<HomeItemBean> dataList = new ArrayList<>();
    private Gson gson = new Gson();

    public HomeRecommendListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(List<HomeItemBean> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<HomeItemBean> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Eight types, one per TITLES entry. Every bean's viewType must lie in 0..7, since
        // getItemViewType returns it as is and getView indexes TITLES with it.
        return TITLES.length;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // All eight types share one layout; the type count only keeps rows of one section kind
            // recycled into each other.
            convertView = mInflater.inflate(R.layout.home_recommend_list_item, null);
            holder = new Holder();
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.recycler = (RecyclerView) convertView.findViewById(R.id.recycler);
            holder.list = (NoScrollListView) convertView.findViewById(R.id.list);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HomeItemBean bean = dataList.get(position);
        int viewType = bean.getViewType();
        // Each bind starts from the same defaults (title and list shown, strip hidden, no item
        // listener), so the bind methods only change what differs. bindDiscount swaps the list for
        // the strip, and the recruit case hides everything.
        holder.txt_title.setText(TITLES[viewType]);
        holder.txt_title.setVisibility(View.VISIBLE);
        holder.recycler.setVisibility(View.GONE);
        holder.list.setVisibility(View.VISIBLE);
        // Clears a listener left from an earlier binding; viewType 0 and the recruit case set none
        // again, so taps on them do nothing.
        holder.list.setOnItemClickListener(null);
        switch (viewType) {
            case 0: bindDiscount(holder, bean.getData()); break;
            case 1: bindFriends(holder, bean.getData()); break;
            // The JSON is parsed again and a new child adapter is made every time a row is drawn,
            // including when a recycled view is rebound. viewTypes 2, 4 and 6 all parse the same
            // HomeDynamicResp list and differ only in the adapter.
            case 2: bindDynamic(holder, new FriendDynamicAdapter(mContext, dynamics(bean.getData()))); break;
            case 4: bindDynamic(holder, new VideoAdapter(mContext, dynamics(bean.getData()))); break;
            case 5: bindNews(holder, bean.getData()); break;
            case 6: bindDynamic(holder, new HomeDynamicAdapter(mContext, dynamics(bean.getData()))); break;
            case 7: bindShop(holder, bean.getData()); break;
            default:
                // No row layout exists for recruit entries, so that section shows nothing.
                holder.txt_title.setVisibility(View.GONE);
                holder.list.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private List<HomeDynamicResp> dynamics(String json) {
        return gson.fromJson(json, new TypeToken<List<HomeDynamicResp>>() {}.getType());
    }

    /**
     * Activity products in a horizontal strip; a tap opens the activity page with the token and
     * the activity id, as on the search result page.
     */
    private void bindDiscount(Holder holder, String json) {
        // Items come from a horizontal RecyclerView instead of the NoScrollListView, so taps
        // arrive through HomeDiscountAdapter's own listener rather than setOnItemClickListener.
        List<DiscountProductResp> list = gson.fromJson(json, new TypeToken<List<DiscountProductResp>>() {}.getType());
        holder.list.setVisibility(View.GONE);
        holder.recycler.setVisibility(View.VISIBLE);
        holder.recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        HomeDiscountAdapter adapter = new HomeDiscountAdapter();
        adapter.setData(list);
        adapter.setOnItemClickListener((itemPosition, resp) -> {
            // Token and id are appended only when present. With token "abc" and activity id "7"
            // the URL ends "token=abc&id=7"; without an account it ends "token=&id=7".
            String url = "https://www.shop-portal.example/shop/activitydetails.html?token=";
            Account account = SharePreferenceHelper.GetAccount(mContext);
            if (account != null && !TextUtils.isEmpty(account.getToken())) {
                url += account.getToken();
            }
            if (!TextUtils.isEmpty(resp.getActivity_id())) {
                url += "&id=" + resp.getActivity_id();
            }
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        });
        holder.recycler.setAdapter(adapter);
    }

    private void bindFriends(Holder holder, String json) {
        List<UserResp> list = gson.fromJson(json, new TypeToken<List<UserResp>>() {}.getType());
        holder.list.setAdapter(new HotUserAdapter(mContext, list));
        // The lambda captures the parsed list, so itemPosition indexes the same users the
        // HotUserAdapter shows.
        holder.list.setOnItemClickListener((parent, view, itemPosition, id) -> {
            Intent intent = new Intent(mContext, OtherInformationActivity.class);
            intent.putExtra("user_id", list.get(itemPosition).getUser_id());
            mContext.startActivity(intent);
        });
    }

    /**
     * Posts of one section; a tap opens the post details.
     */
    private void bindDynamic(Holder holder, BaseAdapter adapter) {
        holder.list.setAdapter(adapter);
        holder.list.setOnItemClickListener((parent, view, itemPosition, id) -> {
            // Reads the post from the adapter rather than from a parsed list, so one listener
            // serves FriendDynamicAdapter, VideoAdapter and HomeDynamicAdapter, each built here on
            // a HomeDynamicResp list.
            HomeDynamicResp resp = (HomeDynamicResp) adapter.getItem(itemPosition);
            Intent intent = new Intent(mContext, DynamicDetailsActivity.class);
            intent.putExtra("isSoftKey", false);
            intent.putExtra("id", resp.getDynamic_id());
            mContext.startActivity(intent);
        });
    }

    private void bindNews(Holder holder, String json) {
        List<HomeArticleResp> list = gson.fromJson(json, new TypeToken<List<HomeArticleResp>>() {}.getType());
        holder.list.setAdapter(new HomeArticleAdapter(mContext, list));
        holder.list.setOnItemClickListener((parent, view, itemPosition, id) -> {
            String url = list.get(itemPosition).getUrl();
            // An article without a URL is not opened.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);
            // The article itself is handed over too, so its type must be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra("resp", list.get(itemPosition));
            mContext.startActivity(intent);
        });
    }

    private void bindShop(Holder holder, String json) {
        List<ShopResp> list = gson.fromJson(json, new TypeToken<List<ShopResp>>() {}.getType());
        holder.list.setAdapter(new ShopAdapter(mContext, list));
        holder.list.setOnItemClickListener((parent, view, itemPosition, id) -> {
            Intent intent = new Intent(mContext, BusinessDetailsActivity.class);
            // Both the shop's id and its name go to the details screen.
            intent.putExtra("shop_id", list.get(itemPosition).getShop_id());
            intent.putExtra("shop_name", list.get(itemPosition).getShop_name());
            mContext.startActivity(intent);
        });
    }

    /**
     * Views are looked up once when a row is inflated and kept as the view's tag for later
     * rebinds.
     */
    class Holder {
        TextView txt_title;
        RecyclerView recycler;
        NoScrollListView list;
    }
}
