/*
 * Shows another user's profile and post list. onCreate reads user_id, and prepareView wires the
 * listeners of LoginModel, MyModel and HomeModel before autoRefresh fires the first refresh, which
 * asks for the profile and page 1 of posts together. Replies fill userResp and dynamicList. After
 * a follow reply the follow button flips is_follow on userResp locally and broadcasts the change.
 * The activity stays on EventBus from onCreate to onDestroy so that deletions, likes and comments
 * made on the detail screen show up in this list.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.beltara.entity.UserResp;
import com.beltara.model.MyModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.activity.DynamicDetailsActivity;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusFollow;
import com.home.eventbus.EbusSupport;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.user.entity.Account;
import com.user.model.LoginModel;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.FriendDynamicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Another user's page (extra user_id): the user's profile with a follow button, and the user's
 * posts, 15 per page.
 */
public class OtherInformationActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private SimpleDraweeView img_head;
    private ImageView img_gender;
    private TextView txt_name;
    private TextView txt_sign;
    private TextView txt_town;
    private TextView txt_release_sum;
    private TextView txt_follow_sum;
    private TextView txt_follower_sum;
    private TextView btn_follow;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private TextView txt_no_data;

    private String user_id;
    private UserResp userResp;
    /**
     * Handed to the adapter in prepareView; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<HomeDynamicResp> dynamicList = new ArrayList<>();
    private FriendDynamicAdapter adapter;
    /**
     * Page of the last request, counting from 1; refresh resets it to 1 and load-more raises it
     * before asking.
     */
    private int page = 1;

    private LoginModel loginModel;
    private MyModel myModel;
    private HomeModel homeModel;
    /**
     * The post last opened from this page; support and comment events update it in place.
     */
    private HomeDynamicResp homeDynamicResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_information_activity);
        // getStringExtra gives null when the extra is missing, and that null is then passed as is
        // to the requests below.
        user_id = getIntent().getStringExtra("user_id");
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Unregistered in onDestroy; the @Subscribe methods below only run between the two.
        EventBus.getDefault().register(this);
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("个人主页");
        img_head = (SimpleDraweeView) findViewById(R.id.img_head);
        img_gender = (ImageView) findViewById(R.id.img_gender);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_sign = (TextView) findViewById(R.id.txt_sign);
        txt_town = (TextView) findViewById(R.id.txt_town);
        txt_release_sum = (TextView) findViewById(R.id.txt_release_sum);
        txt_follow_sum = (TextView) findViewById(R.id.txt_follow_sum);
        txt_follower_sum = (TextView) findViewById(R.id.txt_follower_sum);
        btn_follow = (TextView) findViewById(R.id.btn_follow);
        btn_follow.setOnClickListener(this);
        // Hidden until a profile arrives and showFollow decides.
        btn_follow.setVisibility(View.GONE);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);

        listview = (ListView) findViewById(R.id.listview);
        adapter = new FriendDynamicAdapter(this, dynamicList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            homeDynamicResp = (HomeDynamicResp) listview.getItemAtPosition(position);
            if (homeDynamicResp != null) {
                Intent intent = new Intent(OtherInformationActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id", homeDynamicResp.getDynamic_id());
                startActivity(intent);
            }
        });

        loginModel = new LoginModel(this);
        // Answers loginModel.getuser in the refresh listener; a failed reply only shows the server
        // message and leaves the header as it was.
        loginModel.getUserInfo((code, message, data) -> {
            if (code == 0 && data != null) {
                userResp = data;
                showUser();
            } else {
                ToastUtil.toastShow(OtherInformationActivity.this, message);
            }
        });

        myModel = new MyModel(this);
        myModel.getReleaseListListener((code, message, data) -> {
            // Both are called on every reply, since the same listener serves pull-to-refresh and
            // load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                // The old rows go only when page 1 succeeds, so a failed refresh leaves the
                // earlier list showing.
                if (page == 1) {
                    dynamicList.clear();
                }
                if (data != null) {
                    dynamicList.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // A full page of 15 means more may follow.
                refreshLayout.setEnableLoadMore(data != null && data.size() >= 15);
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
            // Checked after success and failure alike, so a failed first page with no earlier rows
            // also shows the empty text.
            txt_no_data.setVisibility(dynamicList.size() == 0 ? View.VISIBLE : View.GONE);
        });

        homeModel = new HomeModel(this);
        homeModel.getFollowListener((code, message) -> {
            // Ends the loading started by onClick before the request.
            hideLoading();
            if (code == 0 && userResp != null) {
                // Flips the local state instead of fetching the profile again: "0" becomes "1"
                // after a follow, and anything else becomes "0".
                if (TextUtils.equals(userResp.getIs_follow(), "0")) {
                    userResp.setIs_follow("1");
                    ToastUtil.toastShow(this, "关注成功");
                } else {
                    userResp.setIs_follow("0");
                    ToastUtil.toastShow(this, "取消关注");
                }
                showFollow();
                // parseInt only sees "0" or "1" here, as set just above.
                EventBus.getDefault().post(new EbusFollow(user_id, Integer.parseInt(userResp.getIs_follow())));
            } else {
                ToastUtil.toastShow(this, message);
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Stays off until a page comes back full.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        // A refresh reloads the profile too, so the counts and follow state are fetched again
        // along with the list.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            loginModel.getuser(user_id);
            myModel.getReleaseDynamicList(page, user_id, "0");
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            page++;
            myModel.getReleaseDynamicList(page, user_id, "0");
        });
        // Starts the first load; it runs last so that every listener above is set before any reply
        // can come back.
        refreshLayout.autoRefresh();
    }

    private void showUser() {
        // An empty string is passed when there is no head url.
        BeeFrameworkApp.getInstance().lodingImage(StringUtils.isNotEmpty(userResp.getHead_url()) ? userResp.getHead_url() : "", img_head);
        if (userResp.getGender() != null) {
            img_gender.setVisibility(View.VISIBLE);
            // Any gender other than "1", e.g. "0" or "2", shows the girl icon; only a null value
            // hides the icon.
            if (userResp.getGender().equalsIgnoreCase("1")) {
                img_gender.setImageResource(R.mipmap.icon_boy_gender);
            } else {
                img_gender.setImageResource(R.mipmap.icon_girl_gender);
            }
        } else {
            img_gender.setVisibility(View.GONE);
        }
        txt_name.setText(userResp.getNick_name());
        txt_sign.setText(userResp.getSign());
        String town = userResp.getTown() != null ? userResp.getTown() : "";
        String village = userResp.getVillage() != null ? userResp.getVillage() : "";
        // trim drops the space when one part is missing: a null town with village "A" gives " A",
        // shown as "A".
        txt_town.setText((town + " " + village).trim());
        txt_release_sum.setText(userResp.getDynamic_num());
        txt_follow_sum.setText(userResp.getFollow_num());
        txt_follower_sum.setText(userResp.getFollower_num());
        showFollow();
    }

    /**
     * The follow button shows only on someone else's page and only when the follow state is known.
     */
    private void showFollow() {
        Account account = SharePreferenceHelper.GetAccount(this);
        // Needs userResp set, which both callers ensure. The button stays hidden on one's own
        // page, where the stored account's user id equals user_id; with no stored account it
        // shows.
        if (userResp.getIs_follow() == null || (account != null && TextUtils.equals(account.getUser_id(), user_id))) {
            btn_follow.setVisibility(View.GONE);
            return;
        }
        btn_follow.setVisibility(View.VISIBLE);
        if (TextUtils.equals(userResp.getIs_follow(), "0")) {
            btn_follow.setSelected(false);
            btn_follow.setText("关注");
        } else {
            btn_follow.setSelected(true);
            btn_follow.setText("已关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_follow:
                // A guest gets the login popup from the main activity instead of a request.
                if (!SharePreferenceHelper.IsLogin(this)) {
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                // A tap before the profile arrives does nothing, since the follow state is not
                // known yet.
                if (userResp == null) {
                    return;
                }
                showLoading();
                // Sends 1 to follow when is_follow is "0" and 0 to unfollow otherwise; e.g. "0"
                // sends 1, and the reply then sets it to "1".
                homeModel.getFollow(user_id, TextUtils.equals(userResp.getIs_follow(), "0") ? 1 : 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     *页面点击的帖子 用于点赞和评论实体 保持整个对象一致
     */
    public void getHomeDynamicResp(HomeDynamicResp homeDynamicResp) {
        this.homeDynamicResp = homeDynamicResp;
    }

    @Subscribe
    public void getDelDynamic(EbusDelDynamic event) {
        if (event != null && event.getDynamic_id() != null) {
            // Matches by dynamic_id; only the first match is removed.
            for (HomeDynamicResp item : dynamicList) {
                if (event.getDynamic_id().equals(item.getDynamic_id())) {
                    dynamicList.remove(item);
                    adapter.notifyDataSetChanged();
                    // Breaking right after remove ends the for-each loop before its iterator is
                    // used again, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    @Subscribe
    public void getEbusSupport(EbusSupport event) {
        // Only the post last opened here is updated; a like on any other post is ignored.
        if (event != null && homeDynamicResp != null && TextUtils.equals(homeDynamicResp.getDynamic_id(), event.getDynamic_id())) {
            homeDynamicResp.setIs_support(event.getIs_support());
            homeDynamicResp.setSupport_num(event.getSupport_num() + "");
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void getComment(EbusComment event) {
        if (event != null && homeDynamicResp != null && TextUtils.equals(homeDynamicResp.getDynamic_id(), event.getDynamic_id())) {
            // An empty or missing count starts at "1"; otherwise the text is parsed and raised by
            // one, e.g. "4" becomes "5".
            if (StringUtils.isEmpty(homeDynamicResp.getComment_num())) {
                homeDynamicResp.setComment_num("1");
            } else {
                homeDynamicResp.setComment_num((Integer.parseInt(homeDynamicResp.getComment_num()) + 1) + "");
            }
            adapter.notifyDataSetChanged();
        }
    }
}
