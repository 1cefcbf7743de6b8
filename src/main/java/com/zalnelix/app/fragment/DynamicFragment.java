/*
 * Shows one feed of posts in a pull-to-refresh list, with an optional header of hot users that can
 * be paged through a few times a day. The arguments from newInstance pick the feed type and
 * whether the header is shown. onCreateView reads them and builds the view once, then registers
 * with EventBus, and onDestroy undoes the registration. A pull or a load-more sets page and calls
 * refreshData, and the HomeModel dynamic listener fills dynamicResps from the reply and decides
 * whether more pages may load. EventBus events for comments, likes, deletions and new releases
 * update the list in place or reload it.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.home.activity.DynamicDetailsActivity;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusSupport;
import com.home.model.HomeModel;
import com.beltara.activity.OtherInformationActivity;
import com.beltara.entity.UserResp;
import com.soldaro.eventbus.EbusRelease;
import com.soldaro.model.ReleaseModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.FriendDynamicAdapter;
import com.zalnelix.app.adapter.HotUserAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the paging state (page, last_id), the post list shared with FriendDynamicAdapter, and the
 * item last opened, which the event handlers update.
 */
public class DynamicFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private FriendDynamicAdapter dynamicAdapter;
    private HomeModel homeModel;
    private HomeDynamicResp homeDynamicResp;
    private ListView listview;
    private RefreshLayout refreshLayout;
    private View footerView;
    private TextView txt_footer;
    /**
     * Page 1 is the first page. A pull or a release event resets it to 1, and load-more increments
     * it before each request.
     */
    private int page = 1;
    /**
     * Feed type from the arguments, sent with every request. It also picks the category id in
     * refreshData.
     */
    private int type = 1;
    /**
     * Index into the hot-user page that is showing, remembered so the follow reply knows which
     * entry to flip.
     */
    private int clickPosition;
    /**
     * Id of the last post in the latest non-empty reply, sent with the next request.
     */
    private String last_id;
    private UserResp clickUser;
    /**
     * Backing list handed to the adapter. It is only cleared and appended, never replaced, so the
     * adapter shows the changes after notifyDataSetChanged.
     */
    private List<HomeDynamicResp> dynamicResps;
    /**
     * Hot-user page now shown, starting at 1. Each press of the change button moves it to page 2
     * and then page 3.
     */
    private int count = 1;
    private View headerView;
    private boolean needHeader=false;
    private HotUserAdapter hotUserAdapter = null;
    private ReleaseModel releaseModel;


    /**
     * The values are read back in onCreateView. FriendCircleFragment, for example, builds its
     * first tab with (4, true), which is the only one that gets the hot-user header.
     */
    public static DynamicFragment newInstance(int type, boolean needHeader) {
        DynamicFragment dynamicFragment = new DynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("needHeader", needHeader);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and reused if onCreateView runs again, so the list, paging
        // state and header survive the view being asked for again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getInt("type");
                needHeader = bundle.getBoolean("needHeader",false);
            }
            prepareView();
        }
        // onCreateView can run more than once for the same fragment, and EventBus throws if the
        // same subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void prepareView() {
        dynamicResps = new ArrayList<>();
        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more stays off until a reply brings a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        // A pull always reloads from the first page.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });
        // page is advanced before the request. The reply listener reads it to choose between
        // replacing and appending.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        footerView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);
        // Without needHeader, headerView stays null and the whole hot-user block below is skipped.
        if(needHeader){
            headerView = getLayoutInflater().inflate(R.layout.friend_focus_header, null);
        }

        dynamicAdapter = new FriendDynamicAdapter(getActivity(), dynamicResps);


        listview = (ListView) mView.findViewById(R.id.listview);

        if(headerView != null) {
            listview.addHeaderView(headerView);
            ListView headList = (ListView)headerView.findViewById(R.id.header_list);
            Button change = (Button)headerView.findViewById(R.id.btn_change);
            // Today's date as an eight-digit day string. It is compared with the stored
            // lastChangeDay, and it is saved there once the last hot-user page has been shown.
            final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
            Date date=new Date(System.currentTimeMillis());
            final String value = simpleDateFormat.format(date);

            String lastChangeDay = SharePreferenceHelper.getStringValue(getActivity(), "lastChangeDay");
            List<UserResp> userResps = new ArrayList<>();
            final List<UserResp> list2 = new ArrayList<>();
            final List<UserResp> list3 = new ArrayList<>();
            // This creates releaseModel, so it must run before the next line uses it to set the
            // hot-user listener.
            getHotUsers();
            releaseModel.getHotUserListener((code, message, data) -> {
                // The change button is enabled only if today's paging has not been used up.
                // Otherwise it keeps the state it has in the layout.
                if(!TextUtils.equals(lastChangeDay, value)) {
                    change.setEnabled(true);
                }

                if (data != null && data.size() > 0) {
                    // Splits the hot users into three pages of five: indexes 0–4, 5–9 and
                    // 10–14, each cut short (or empty) when fewer than 15 come back.
                    userResps.addAll(data.subList(0, Math.min(5, data.size())));
                    list2.addAll(data.subList(Math.min(5, data.size()), Math.min(10, data.size())));
                    list3.addAll(data.subList(Math.min(10, data.size()), Math.min(15, data.size())));
                    // The adapter is given userResps itself, so clearing and refilling that list
                    // in the change handler changes what the header shows.
                    hotUserAdapter = new HotUserAdapter(getActivity(), userResps);

                    headList.setAdapter(hotUserAdapter);

                    if (homeModel == null) {
                        homeModel = new HomeModel(getActivity());
                    }

                    // Remembers the tapped user and position for the reply. An is_follow of "0"
                    // sends 1 to follow, and any other value sends 0. A null is_follow does
                    // nothing and shows no loading.
                    hotUserAdapter.setOnFollowChangeListener((resp, position) -> {
                        clickUser = resp;
                        clickPosition = position;
                        if(resp.getIs_follow() == null )return;
                        showLoading(getActivity());
                        if(TextUtils.equals(resp.getIs_follow(), "0")){
                            homeModel.getFollow(resp.getUser_id(), 1);
                        }else{
                            homeModel.getFollow(resp.getUser_id(), 0);
                        }
                    });

                    hotUserAdapter.setOnHeadClickListener((resp, position) -> {
                        Intent intent = new Intent(getActivity(), OtherInformationActivity.class);
                        intent.putExtra("user_id", resp.getUser_id());
                        startActivity(intent);
                    });

                    // On code 0 the entry at clickPosition on the page now shown is flipped
                    // between "0" and "1". For example "0" becomes "1", which matches the follow
                    // request that was sent.
                    homeModel.getFollowListener((code1, message1) -> {
                        hideLoading();
                        if(code1 == 0 && clickUser != null){
                            String isFollow = userResps.get(clickPosition).getIs_follow();
                            userResps.get(clickPosition).setIs_follow(TextUtils.equals(isFollow, "0") ? "1":"0");
                            hotUserAdapter.notifyDataSetChanged();
                        }
                    });

                }
            });
            // Walks the pages: count 1 shows indexes 0 to 4, the first press (count 2) shows
            // list2, and the second press (count 3) shows list3. That last step shows a toast,
            // disables the button and stores today's day so the button stays off until the date
            // changes.
            change.setOnClickListener(v -> {

                // Until the hot-user reply has built an adapter, a press changes neither count nor
                // the list.
                if(hotUserAdapter == null) return;

                count++;
                if(count == 2) {
                    userResps.clear();
                    userResps.addAll(list2);
                    hotUserAdapter.notifyDataSetChanged();
                }

                if(count == 3) {
                    userResps.clear();
                    userResps.addAll(list3);
                    hotUserAdapter.notifyDataSetChanged();
                    ToastUtil.toastShow(getActivity(), "今日已达到最高更换次数");
                    change.setEnabled(false);
                    SharePreferenceHelper.setStringValue(getActivity(), "lastChangeDay", value);
                }

            });
        }

        // The footer text is shown only when the last reply was shorter than a full page.
        listview.addFooterView(footerView);
        listview.setAdapter(dynamicAdapter);

        // getItemAtPosition allows for the header row. It returns null for the footer row, hence
        // the check. The opened post is kept in homeDynamicResp so the comment and like events can
        // update it when the detail screen reports back.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            homeDynamicResp = (HomeDynamicResp) listview.getItemAtPosition(position);
            if (homeDynamicResp != null) {
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id", homeDynamicResp.getDynamic_id());
                startActivity(intent);
            }
        });

        // Creates the model that refreshData and the dynamic listener below use.
        homeModel = new HomeModel(getActivity());
        // Both refresh and load-more animations are ended on every reply. The list changes only
        // when code is 0.
        homeModel.getDynamicListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    if (page == 1) {
                        dynamicResps.clear();
                        last_id = null;
                    }
                    // For example, if the reply's last post has id "88", the next request sends
                    // "88".
                    last_id = data.get(data.size() - 1).getDynamic_id();
                    dynamicResps.addAll(data);
                    dynamicAdapter.notifyDataSetChanged();
                    // A page of 15 or more means more may follow. For example, 15 items hides the
                    // footer text and turns load-more on, while 7 items shows it and turns
                    // load-more off.
                    if (data.size() >= 15) {
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty first page (e.g. no followed user left) empties the list.
                    if (page == 1) {
                        dynamicResps.clear();
                        dynamicAdapter.notifyDataSetChanged();
                    }
                    // Load-more is off after any empty reply, so paging stops at the first empty
                    // page.
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Creates ReleaseModel on first use and requests the hot users. The reply goes to the listener
     * set in prepareView.
     */
    private void getHotUsers(){
        if(releaseModel == null) {
            releaseModel = new ReleaseModel(getActivity());
        }
        releaseModel.getHotUsers();
    }


    private void refreshData() {
        if (homeModel == null) {
            homeModel = new HomeModel(getActivity());
        }

        // Type 1 sends category "101", and every other type sends "0".
        String category_id =  type == 1? "101" : "0";

        // Sends the feed type, the last post id from the previous reply, the category and the page
        // to load.
        homeModel.getDynamicList(type, last_id, category_id, "0" , page, 1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Lets the caller set which post the comment and like events should update.
     */
    public void getHomeDynamicResp(HomeDynamicResp homeDynamicResp) {
        this.homeDynamicResp = homeDynamicResp;
    }

    /**
     * Runs only for the post last opened. An empty comment count becomes "1", and otherwise the
     * number is parsed and increased, so "4" becomes "5".
     */
    @Subscribe
    public void getComment(EbusComment event) {
        if (event != null && homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())) {
            if (StringUtils.isEmpty(homeDynamicResp.getComment_num())) {
                homeDynamicResp.setComment_num("1");
            } else {
                homeDynamicResp.setComment_num("" + (Integer.parseInt(homeDynamicResp.getComment_num()) + 1));
            }
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the like flag and like count from the event into the opened post, turning the count
     * into a string.
     */
    @Subscribe
    public void getEbusSupport(EbusSupport event) {
        if (event != null && homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())) {
            homeDynamicResp.setIs_support(event.getIs_support());
            homeDynamicResp.setSupport_num(event.getSupport_num() + "");
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first post whose id matches. The break is needed because removing inside a
     * for-each loop would throw ConcurrentModificationException on the next step.
     */
    @Subscribe
    public void getDelDynamic(EbusDelDynamic event) {
        if (event != null && event.getDynamic_id() != null) {
            for(HomeDynamicResp resp : dynamicResps) {
                if(resp.getDynamic_id().equals(event.getDynamic_id())) {
                    dynamicResps.remove(resp);
                    dynamicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Delivered on the main thread. It reloads from page 1, as a pull does, only when the event
     * reports a release.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EbusRelease event) {
        if (event != null && event.isRelease()) {
            page = 1;
            refreshData();
        }
    }

    /**
     * Unregistering here, not when the view goes away, keeps the fragment receiving events while
     * its view is off screen.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
