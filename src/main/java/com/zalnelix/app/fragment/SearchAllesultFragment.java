/*
 * Shows up to six groups of results from one combined search for the keyword held by the hosting
 * SearchActivity, each group in its own section. onCreateView inflates the layout once and
 * prepareView wires each section's list, adapter and click handlers. doSearch sends the request
 * through HomeModel, and its callback refills each section's list or hides the section when that
 * group comes back empty. Item taps open a detail or web screen for the tapped entry, and More
 * taps pass a section number to SearchActivity.searchMore. The host must be a SearchActivity,
 * because doSearch and onClick cast to it.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.view.NoScrollListView;
import com.business.activity.BusinessDetailsActivity;
import com.business.adapter.DiscountAdapter;
import com.business.adapter.ShopAdapter;
import com.business.entry.ShopResp;
import com.home.activity.DynamicDetailsActivity;
import com.home.activity.SearchActivity;
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.DiscountProductResp;
import com.home.entry.HomeArticleResp;
import com.home.entry.HomeDynamicResp;
import com.home.model.HomeModel;
import com.beltara.activity.OtherInformationActivity;
import com.beltara.entity.UserResp;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.zalnelix.app.adapter.FriendDynamicAdapter;
import com.zalnelix.app.adapter.HomeArticleAdapter;
import com.zalnelix.app.adapter.HotUserAdapter;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

public class SearchAllesultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, inflated only on the first onCreateView call and returned as is afterwards, so
     * prepareView and the first search run once per fragment instance even if the view is
     * requested again.
     */
    private View mView;
    private HomeModel homeModel;

    /**
     * Each section below has a container view that is shown or hidden by the result, a More row, a
     * non-scrolling list, the backing list and its adapter.
     */
    private NestedScrollView scrollView;
    private View newsView;
    private View newsMore;
    private NoScrollListView newsList;
    /**
     * Each section's list is handed to its adapter when the adapter is created. Afterwards it is
     * only cleared and refilled in place, never reassigned, with notifyDataSetChanged after each
     * refill. Item clicks read the tapped entry from this same list by position.
     */
    private List<HomeArticleResp> homeArticleResps;
    private HomeArticleAdapter homeArticleAdapter;

    private View friendsView;
    private View friendsMore;
    private NoScrollListView friendsList;
    private List<UserResp> hotUserResps;
    private HotUserAdapter hotUserAdapter;

    private View shopView;
    private View shopMore;
    private NoScrollListView shopList;
    private List<ShopResp> shopResps;
    private ShopAdapter shopAdapter;

    private View discountView;
    private View discountMore;
    private NoScrollListView discountList;
    private List<DiscountProductResp>discountResps;
    private DiscountAdapter discountAdapter;

    private View convenientView;
    private View convenientMore;
    private NoScrollListView convenientList;
    private List<HomeDynamicResp> convenientResps;
    private HomeDynamicAdapter convenientAdapter;

    private View friendCircleView;
    private View friendCircleMore;
    private NoScrollListView friendCircleList;
    private List<HomeDynamicResp> friendCircleResps;
    private FriendDynamicAdapter friendCircleAdapter;

    /**
     * Not changed anywhere in this class, so every combined search is sent with page 0.
     */
    int page = 0;
    /**
     * Keyword of the last request sent. It starts empty and empty keywords are never sent, so the
     * first non-empty keyword always passes the repeat check in doSearch.
     */
    private String keyword = "";
    /**
     * Read once in prepareView. Its token, when present, goes into the address built for a tapped
     * discount item.
     */
    Account account;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(mView == null){
            mView = inflater.inflate(R.layout.search_all_result_fragment, null);
            // Setting a click listener, even null, makes the root clickable, so taps on its empty
            // areas are consumed instead of passing to views underneath.
            mView.setOnClickListener(null);

            prepareView();
            // Must follow prepareView, because the search callback writes into the lists, adapters
            // and section views that prepareView creates.
            doSearch(0);
        }

        return mView;
    }

    private void prepareView() {
        account = SharePreferenceHelper.GetAccount(getActivity());
        homeModel = new HomeModel(getActivity());
        scrollView = (NestedScrollView) mView.findViewById(R.id.scrollView);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();

        //新闻
        newsView = mView.findViewById(R.id.view_news);
        newsList = (NoScrollListView) mView.findViewById(R.id.news_list);
        newsMore = mView.findViewById(R.id.rl_news_more);
        newsMore.setOnClickListener(this);
        homeArticleResps = new ArrayList<>();
        homeArticleAdapter = new HomeArticleAdapter(getActivity(), homeArticleResps);
        newsList.setAdapter(homeArticleAdapter);
        // Entries with an empty URL are ignored; all others open WebViewActivity on that URL.
        newsList.setOnItemClickListener((parent, view, position, id) -> {
            String url = homeArticleResps.get(position).getUrl();
            if(StringUtils.isEmpty(url)){
                return;
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        });

        //热门同学
        friendsView = mView.findViewById(R.id.view_friends);
        friendsList = (NoScrollListView) mView.findViewById(R.id.friends_list);
        friendsMore = mView.findViewById(R.id.rl_friends_more);
        friendsMore.setOnClickListener(this);
        hotUserResps = new ArrayList<>();
        hotUserAdapter = new HotUserAdapter(getActivity(), hotUserResps);
        friendsList.setAdapter(hotUserAdapter);
        friendsList.setOnItemClickListener((parent, view, position, id) -> {
            UserResp resp = hotUserResps.get(position);

            // Null entries are skipped, so tapping one does nothing.
            if(resp!=null){
                Intent intent = new Intent(getActivity(), OtherInformationActivity.class);
                intent.putExtra("user_id", resp.getUser_id());
                startActivity(intent);
            }

        });

        //获取热门商家
        shopView = mView.findViewById(R.id.view_shop);
        shopList = (NoScrollListView) mView.findViewById(R.id.shop_list);
        shopMore = mView.findViewById(R.id.rl_shop_more);
        shopMore.setOnClickListener(this);
        shopResps = new ArrayList<>();
        shopAdapter = new ShopAdapter(getActivity(), shopResps);
        shopList.setAdapter(shopAdapter);
        shopList.setOnItemClickListener((parent, view, position, id) -> {
            ShopResp shopResp = shopResps.get(position);
            if(shopResp!=null){
                Intent intent = new Intent(getActivity(), BusinessDetailsActivity.class);
                intent.putExtra("shop_id", shopResp.getShop_id());
                intent.putExtra("shop_name", shopResp.getShop_name());
                startActivity(intent);
            }
        });


        //获取活动商品
        discountView = mView.findViewById(R.id.view_discount);
        discountList = (NoScrollListView) mView.findViewById(R.id.discount_list);
        discountMore = mView.findViewById(R.id.rl_discount_more);
        discountMore.setOnClickListener(this);
        discountResps = new ArrayList<>();
        discountAdapter = new DiscountAdapter(getActivity(), discountResps);
        discountList.setAdapter(discountAdapter);
        discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                DiscountProductResp resp = discountResps.get(position);
                // The address is the fixed base ending in token=, then the token if an account
                // with a non-empty token was read, then &id= and the activity id if that id is
                // non-empty. For token abc and id 7 it ends ?token=abc&id=7. With no account it
                // ends ?token=&id=7.
                String url = "https://www.shop-portal.example/shop/activitydetails.html?token=";
                if(account !=null && !TextUtils.isEmpty( account.getToken())){
                    url += account.getToken();
                }
                if(!TextUtils.isEmpty(  resp.getActivity_id())){
                    url +="&id="+ resp.getActivity_id();
                }
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        //获取便民服务
        convenientView = mView.findViewById(R.id.view_convenient);
        convenientList = (NoScrollListView) mView.findViewById(R.id.convenient_list);
        convenientMore = mView.findViewById(R.id.rl_convenient_more);
        convenientMore.setOnClickListener(this);
        convenientResps = new ArrayList<>();
        convenientAdapter = new HomeDynamicAdapter(getActivity(), convenientResps);
        convenientList.setAdapter(convenientAdapter);
        // The service and friend-circle sections open the same DynamicDetailsActivity with
        // isSoftKey false and the entry's dynamic id; only their adapters differ.
        convenientList.setOnItemClickListener((parent, view, position, id) -> {
            HomeDynamicResp resp = convenientResps.get(position);
            if(resp!=null){
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id",  resp.getDynamic_id());
                startActivity(intent);
            }
        });



        //朋友圈动态
        friendCircleView = mView.findViewById(R.id.view_friend_circle);
        friendCircleList = (NoScrollListView) mView.findViewById(R.id.friend_circle_list);
        friendCircleMore = mView.findViewById(R.id.rl_friend_circle_more);
        friendCircleMore.setOnClickListener(this);
        friendCircleResps = new ArrayList<>();
        friendCircleAdapter = new FriendDynamicAdapter(getActivity(), friendCircleResps);
        friendCircleList.setAdapter(friendCircleAdapter);
        friendCircleList.setOnItemClickListener((parent, view, position, id) -> {
            HomeDynamicResp resp = friendCircleResps.get(position);
            if(resp!=null){
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id",  resp.getDynamic_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs a combined search only when the fragment is attached, the host's keyword is non-empty
     * and that keyword differs from the last one sent; type is passed on unchanged. The keyword is
     * stored before any reply arrives, so a later call with the same keyword returns early
     * whatever that reply was.
     */
    public void doSearch(int type){
        if(getActivity()==null){
            return;
        }
        // Throws a ClassCastException if the host is not a SearchActivity.
        String keyword = ((SearchActivity)getActivity()).getKeyword();
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        if(TextUtils.equals(keyword, this.keyword)){
            return;
        }
        this.keyword = keyword;
        // Created here if prepareView has not set it yet.
        if(homeModel==null){
            homeModel = new HomeModel(getActivity());
        }
        homeModel.getSearchResult(page, keyword, type);
        homeModel.getSearchResultListener((code, message, data) -> {
            // Code 0 means success. Each group that is non-null and non-empty replaces its
            // section's list and shows the section. A null or empty group only hides its section
            // and leaves the old entries in the hidden list. For example, a reply with three news
            // items and no shops shows the news section with exactly those three and hides the
            // shop section.
            if(code==0){
                //新闻
                if(data.getNews()!=null && data.getNews().size()>0){
                    newsView.setVisibility(View.VISIBLE);
                    homeArticleResps.clear();
                    homeArticleResps.addAll(data.getNews());
                    homeArticleAdapter.notifyDataSetChanged();
                }else {
                    newsView.setVisibility(View.GONE);
                }
                //热门同学
                if(data.getFriends()!=null && data.getFriends().size()>0){
                    friendsView.setVisibility(View.VISIBLE);
                    hotUserResps.clear();
                    hotUserResps.addAll(data.getFriends());
                    hotUserAdapter.notifyDataSetChanged();
                }else {
                    friendsView.setVisibility(View.GONE);
                }
                //获取热门商家
                if(data.getShop()!=null && data.getShop().size()>0){
                    shopView.setVisibility(View.VISIBLE);
                    shopResps.clear();
                    shopResps.addAll(data.getShop());
                    shopAdapter.notifyDataSetChanged();
                }else {
                    shopView.setVisibility(View.GONE);
                }
                //获取活动商品
                if(data.getActivity()!=null && data.getActivity().size()>0){
                    discountView.setVisibility(View.VISIBLE);
                    discountResps.clear();
                    discountResps.addAll(data.getActivity());
                    discountAdapter.notifyDataSetChanged();
                }else {
                    discountView.setVisibility(View.GONE);
                }
                //获取便民服务
                if(data.getService()!=null && data.getService().size()>0){
                    convenientView.setVisibility(View.VISIBLE);
                    convenientResps.clear();
                    convenientResps.addAll(data.getService());
                    convenientAdapter.notifyDataSetChanged();
                }else {
                    convenientView.setVisibility(View.GONE);
                }
                //朋友圈动态
                if(data.getFriends_dynamic()!=null && data.getFriends_dynamic().size()>0){
                    friendCircleView.setVisibility(View.VISIBLE);
                    friendCircleResps.clear();
                    friendCircleResps.addAll(data.getFriends_dynamic());
                    friendCircleAdapter.notifyDataSetChanged();
                }else {
                    friendCircleView.setVisibility(View.GONE);
                }
            }else{
                // Any other code leaves every section as it was and shows the returned message as
                // a toast.
                ToastUtil.toastShow(getActivity(), message);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each More row passes a fixed section number to SearchActivity.searchMore; views with
        // other ids do nothing. Like doSearch, this needs the host to be a SearchActivity.
        switch (v.getId()){
            case R.id.rl_convenient_more://便民服务更多
                ((SearchActivity)getActivity()).searchMore(2);
                break;
            case R.id.rl_discount_more://活动商品更多
                ((SearchActivity)getActivity()).searchMore(6);
                break;
            case R.id.rl_friend_circle_more://朋友圈动态更多
                ((SearchActivity)getActivity()).searchMore(3);
                break;
            case R.id.rl_friends_more://热门同学更多
                ((SearchActivity)getActivity()).searchMore(1);
                break;
            case R.id.rl_news_more://新闻更多
                ((SearchActivity)getActivity()).searchMore(5);
                break;
            case R.id.rl_shop_more://热门商家更多
                ((SearchActivity)getActivity()).searchMore(4);
                break;
        }
    }



}
