/*
 * Builds the signed-in user's profile page: it inflates the layout once, wires every tappable row
 * to this fragment, and fills a fixed eight-tile grid of shortcuts. Profile data arrives
 * asynchronously through LoginModel.getUserInfo. Its callback stores the result in userResp,
 * copies the profile fields into the saved Account, and then redraws the counters through
 * prepareData. Both click paths, onClick for rows and onItemClick for grid tiles, first check the
 * login state and show the login popup instead when no one is logged in. Most destinations also
 * need userResp, so those taps do nothing until the callback has succeeded.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.base.util.ShareShowUtil;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.util.statusbar.StatusBarUtil;
import com.base.view.BottomDialog;
import com.base.view.NoScrollGridView;
import com.business.activity.BusinessDetailsActivity;
import com.business.activity.BusinessSettledActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltara.activity.AboutActivity;
import com.beltara.activity.FeedbackActivity;
import com.beltara.activity.GoldCoinActivity;
import com.beltara.activity.MyRelevantActivity;
import com.beltara.activity.PersonActivity;
import com.beltara.activity.RelationActivity;
import com.beltara.activity.SettingActivity;
import com.beltara.adapter.MyAdapter;
import com.beltara.entity.MyTypeResp;
import com.beltara.entity.UserResp;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.user.entity.Account;
import com.user.model.LoginModel;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile fragment that acts as its own listener for plain view clicks and for grid item clicks,
 * so all navigation is routed through the two switch statements below.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Root view kept across onCreateView calls, so inflation, view lookup, the user-info request
     * and grid filling happen once per fragment instance, not on every view recreation.
     */
    private View mView;

    private TextView txt_name;

    private SimpleDraweeView img_head;

    private RelativeLayout rl_title;

    private LinearLayout li_release;
    private TextView txt_release_sum;

    private LinearLayout li_follow;
    private TextView txt_follow_sum;

    private LinearLayout li_follower;
    private TextView txt_follower_sum;

    private NoScrollGridView gridView;

    private MyAdapter myAdapter;

    private RelativeLayout rl_setting, rl_feed, rl_about;

    /**
     * Backing list shared with myAdapter; prepareList fills it after the adapter already holds the
     * reference, which is why it must notify the adapter.
     */
    private List<MyTypeResp> list;

    private TextView txt_sign;

    private TextView mTitle;

    /**
     * Stays null until getUserInfo reports code 0; every handler that needs an id or token checks
     * it first and silently ignores the tap while it is null.
     */
    private UserResp userResp;

    /**
     * Created in prepareView; onResume relies on that, since the fragment lifecycle runs
     * onCreateView before onResume.
     */
    private LoginModel loginModel;
    private ImageView img_right;
    private ImageView img_back;

    private SimpleDraweeView img_level;

    private TextView txt_level_name;

    private RelativeLayout rl_share_fd;

    private TextView txt_invite_num;

    private RelativeLayout bs_member, rl_level;

    private RelativeLayout rl_comment;
    private RelativeLayout rl_zan;
    private RelativeLayout rl_favorite;

    private TextView tv_update_tip;

    private RelativeLayout rl_authentication;

    private View fake_status_bar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view; later calls return the cached mView unchanged.
        if (mView == null) {
            mView = inflater.inflate(R.layout.my_fragment, null);
            // Setting any click listener, even null, marks the root clickable, so touches on empty
            // areas are consumed here rather than falling through to views underneath.
            mView.setOnClickListener(null);
            //初始化
            prepareView();
            prepareList();
            //刷新状态栏
            StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
            // The status-bar style is applied once here at creation; onHiddenChanged reapplies it
            // when the fragment is shown again.
            changeBar();
        }
        return mView;
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, not just the first creation, and before the
        // superclass resume.
        getUser();
        super.onResume();
    }

    /**
     * Looks up and stores every view, hides the back arrow, titles the page, turns the right-hand
     * icon into a settings button, and starts the user-info request.
     */
    private void prepareView() {

        fake_status_bar = mView.findViewById(R.id.fake_status_bar);

        img_back = (ImageView) mView.findViewById(R.id.img_back);
        img_back.setVisibility(View.GONE);
        mTitle = (TextView) mView.findViewById(R.id.txt_title);
        mTitle.setText("我的");

        img_right = (ImageView) mView.findViewById(R.id.img_right);
        img_right.setOnClickListener(this);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.mipmap.icon_setting);

        // List and adapter are created here with an empty list; the grid shows nothing until
        // prepareList adds the tiles.
        list = new ArrayList<>();
        myAdapter = new MyAdapter(getActivity(), list);
        gridView = (NoScrollGridView) mView.findViewById(R.id.gridView);
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(this);

        txt_release_sum = (TextView) mView.findViewById(R.id.txt_release_sum);
        txt_support_sum = (TextView) mView.findViewById(R.id.txt_support_sum);
        txt_follow_sum = (TextView) mView.findViewById(R.id.txt_follow_sum);
        txt_follower_sum = (TextView) mView.findViewById(R.id.txt_follower_sum);

        txt_sign = (TextView) mView.findViewById(R.id.txt_sign);
        txt_name = (TextView) mView.findViewById(R.id.txt_name);
        img_head = (SimpleDraweeView) mView.findViewById(R.id.img_head);
        img_head.setOnClickListener(this);


        rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
        rl_title.setOnClickListener(this);

        rl_setting = (RelativeLayout) mView.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);

        rl_feed = (RelativeLayout) mView.findViewById(R.id.rl_feed);
        rl_feed.setOnClickListener(this);

        rl_about = (RelativeLayout) mView.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);


        img_level = (SimpleDraweeView) mView.findViewById(R.id.img_level);

        txt_level_name = (TextView) mView.findViewById(R.id.txt_level_name);


        li_release = (LinearLayout) mView.findViewById(R.id.li_release);
        li_release.setOnClickListener(this);

        li_follower = (LinearLayout) mView.findViewById(R.id.li_follower);
        li_follower.setOnClickListener(this);

        li_follow = (LinearLayout) mView.findViewById(R.id.li_follow);
        li_follow.setOnClickListener(this);

        rl_share_fd = (RelativeLayout) mView.findViewById(R.id.rl_share_fd);
        rl_share_fd.setOnClickListener(this);

        txt_invite_num = (TextView) mView.findViewById(R.id.txt_invite_num);
        tv_update_tip = (TextView) mView.findViewById(R.id.tv_update_tip);
        tv_update_tip.setOnClickListener(this);

        bs_member = (RelativeLayout) mView.findViewById(R.id.bs_member);
        bs_member.setOnClickListener(this);

        rl_level = (RelativeLayout) mView.findViewById(R.id.rl_level);
        rl_level.setOnClickListener(this);

        rl_comment = (RelativeLayout) mView.findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);

        rl_zan = (RelativeLayout) mView.findViewById(R.id.rl_zan);
        rl_zan.setOnClickListener(this);

        rl_favorite = (RelativeLayout) mView.findViewById(R.id.rl_favorite);
        rl_favorite.setOnClickListener(this);

        rl_authentication = (RelativeLayout) mView.findViewById(R.id.rl_authentication);
        rl_authentication.setOnClickListener(this);

        loginModel = new LoginModel(getActivity());
        // Only code 0 counts as success; any other code leaves userResp as it was, so the counters
        // keep their layout defaults and id-dependent taps stay inactive.
        loginModel.getUserInfo((code, message, data) -> {
            if (code == 0) {
                userResp = data;
                Account account = SharePreferenceHelper.GetAccount(getActivity());
                // With no stored account the copy and save are skipped, but prepareData still
                // fills the screen from the fresh data.
                if (account != null){
                    account.setTown_id(userResp.getTown_id());
                    account.setTown(userResp.getTown());
                    account.setPhone(userResp.getPhone());
                    account.setVillage_id(userResp.getVillage_id());
                    account.setVillage(userResp.getVillage());
                    account.setSign(userResp.getSign());
                    account.setAge(userResp.getAge());
                    account.setHead_url(userResp.getHead_url());
                    account.setGender(userResp.getGender());
                    account.setCurrent_city(userResp.getCurrent_city());
                    account.setNick_name(userResp.getNick_name());
                    account.setIs_auth(userResp.getIs_auth());
                    account.setShop_id(userResp.getShop_id());
                    account.setShop_name(userResp.getShop_name());
                    account.setShop_image(userResp.getShop_image());
                    // Persists the merged account so other screens reading it see the newest town,
                    // village, shop and profile fields.
                    SharePreferenceHelper.saveAccount(getActivity(),account);
                }
                prepareData();
            }
        });

        // Initial state before the callback arrives: logged-out users see a login prompt in the
        // name slot. Here the head image stays visible in both branches, whereas prepareData hides
        // it when logged out.
        if (SharePreferenceHelper.IsLogin(getActivity())) {
            img_head.setVisibility(View.VISIBLE);
        } else {
            txt_name.setText("立即登录");
            img_head.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes userResp into the labels and images, then applies the login state last, so that state
     * always has the final say.
     */
    private void prepareData() {
        // When userResp is null only the login-state block below runs.
        if ( userResp != null) {
            //数据 放置
            txt_release_sum.setText(userResp.getDynamic_num());
            txt_support_sum.setText(userResp.getSupport_num());
            txt_follow_sum.setText(userResp.getFollow_num());
            txt_follower_sum.setText(userResp.getFollower_num());
            txt_sign.setText(userResp.getSign());
            txt_name.setText(userResp.getNick_name());
            txt_level_name.setText(userResp.getGrade_name());
            // The invite count is followed by a unit suffix; a count of 5 is shown as "5人".
            txt_invite_num.setText(userResp.getInvite_num() + "人");

            BeeFrameworkApp.getInstance().lodingImage(getActivity(), userResp.getLevel_pic(), img_level);

            // An empty head URL is passed to the loader as an empty string instead of the raw
            // value.
            if (StringUtils.isEmpty(userResp.getHead_url())) {
                BeeFrameworkApp.getInstance().lodingImage("", img_head);
            } else {
                BeeFrameworkApp.getInstance().lodingImage(userResp.getHead_url(), img_head);
            }
        }

        // Runs after the nickname is set, so a logged-out user sees the login prompt in place of
        // any name just written, and the head image is hidden.
        if (SharePreferenceHelper.IsLogin(getActivity())) {
            img_head.setVisibility(View.VISIBLE);
        } else {
            txt_name.setText("立即登录");
            img_head.setVisibility(View.GONE);
        }
    }


    private void getUser() {
        loginModel.getuser("");
    }

    /**
     * Declared apart from the other view fields but looked up in prepareView and written in
     * prepareData like the other counters.
     */
    private TextView txt_support_sum;

    /**
     * Adds eight fixed tiles with ids 1 to 8. onItemClick switches on the list position, 0 to 7,
     * not on these ids, so the order of the add calls decides which handler each tile opens.
     */
    private void prepareList() {
        MyTypeResp walletTypeResp = new MyTypeResp();
        walletTypeResp.setIcon(R.mipmap.icon_my_coin);
        walletTypeResp.setId(1);
        walletTypeResp.setName("我的钱包");

        MyTypeResp cardTypeResp = new MyTypeResp();
        cardTypeResp.setIcon(R.mipmap.icon_my_card);
        cardTypeResp.setId(2);
        cardTypeResp.setName("我的名片");

        MyTypeResp orderTypeResp = new MyTypeResp();
        orderTypeResp.setIcon(R.mipmap.icon_my_order);
        orderTypeResp.setId(3);
        orderTypeResp.setName("我的订单");

        MyTypeResp couponTypeResp = new MyTypeResp();
        couponTypeResp.setIcon(R.mipmap.icon_my_discount);
        couponTypeResp.setId(4);
        couponTypeResp.setName("我的优惠卷");

        MyTypeResp storeTypeResp = new MyTypeResp();
        storeTypeResp.setIcon(R.mipmap.icon_my_shop);
        storeTypeResp.setId(5);
        storeTypeResp.setName("我的商家");

        MyTypeResp currencyTypeResp = new MyTypeResp();
        currencyTypeResp.setIcon(R.mipmap.icon_my_market);
        currencyTypeResp.setId(6);
        currencyTypeResp.setName("泗通币商城");

        MyTypeResp makeMoneyTypeResp = new MyTypeResp();
        makeMoneyTypeResp.setIcon(R.mipmap.icon_make_coin);
        makeMoneyTypeResp.setId(7);
        makeMoneyTypeResp.setName("赚金币");

        MyTypeResp scanTypeResp = new MyTypeResp();
        scanTypeResp.setIcon(R.mipmap.icon_my_scan);
        scanTypeResp.setId(8);
        scanTypeResp.setName("扫一扫");

        list.add(walletTypeResp);
        list.add(cardTypeResp);
        list.add(orderTypeResp);
        list.add(couponTypeResp);
        list.add(storeTypeResp);
        list.add(currencyTypeResp);
        list.add(makeMoneyTypeResp);
        list.add(scanTypeResp);
        // Needed because the adapter was attached to the still-empty list in prepareView.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the transition to visible reapplies the status-bar style, because onCreateView does
        // not run again for a cached view.
        if (!hidden) {
            changeBar();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Makes the status bar translucent over the fragment content and switches it to light mode; it
     * needs a non-null activity.
     */
    private void changeBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Every view wired in prepareView reaches this gate, so a logged-out user always gets the
        // main activity's login popup, whichever row was tapped.
        if (!SharePreferenceHelper.IsLogin(getActivity())) {
            BeeFrameworkApp.getInstance().mainActivity.popLogin();
            return;
        }

        switch (v.getId()) {
            case R.id.img_head:
            case R.id.rl_title:
                // The profile screen receives the whole userResp as the "user" extra, so the tap
                // is ignored until it has loaded.
                if (userResp == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), PersonActivity.class);

                intent.putExtra("user", userResp);
                startActivity(intent);
                break;

            //设置
            case R.id.img_right:
            case R.id.rl_setting:
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent1);
                break;

            //关注
            case R.id.li_follow:
                Intent intent3 = new Intent(getActivity(), RelationActivity.class);
                // RelationActivity picks its tab from tabIndex: following opens tab 1 and
                // followers open tab 0.
                intent3.putExtra("tabIndex", 1);
                startActivity(intent3);
                break;

            //粉丝
            case R.id.li_follower:
                Intent intent4 = new Intent(getActivity(), RelationActivity.class);
                intent4.putExtra("tabIndex", 0);
                startActivity(intent4);
                break;

            //发布
            case R.id.li_release:
                Intent intent2 = new Intent(getActivity(), MyRelevantActivity.class);
                // MyRelevantActivity shares one tabIndex scheme across rows: posts 0, comments 1,
                // likes 2, favourites 3.
                intent2.putExtra("tabIndex", 0);
                startActivity(intent2);
                break;
            //关于
            case R.id.rl_about:
                Intent intent5 = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent5);

                break;
            // 个人认证
            case R.id.rl_authentication:
                // Builds the query from the stored Account rather than userResp, appending the
                // token directly after token= and then &id= with the user id, each only when
                // non-empty. For token "abc" and id "42" the query ends in token=abc&id=42; with
                // an empty token it ends in token=&id=42.
                if ( userResp != null) {
                    Intent intent6 = new Intent(getActivity(), WebViewActivity.class);
                    String url = "https://www.app-portal.example/zhaopin/index.html#/myJobif?token=";
                    Account account = SharePreferenceHelper.GetAccount(getActivity());
                    if (account != null) {

                        if (!TextUtils.isEmpty(account.getToken())) {
                            url += account.getToken();
                        }

                        if (!TextUtils.isEmpty(account.getUser_id())) {
                            url += "&id=" + account.getUser_id();
                        }
                    }
                    intent6.putExtra("url", url);

                    intent6.putExtra("zhaopin", true);
                    // The page opens as a new task with the extra "zhaopin" flag set, unlike the
                    // other web pages, which pass a title instead.
                    intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent6);

                }
                break;

            // 我的评论
            case R.id.rl_comment:
                Intent intent7 = new Intent(getActivity(), MyRelevantActivity.class);
                intent7.putExtra("tabIndex", 1);
                startActivity(intent7);
                break;

            //收藏
            case R.id.rl_favorite:
                Intent intent8 = new Intent(getActivity(), MyRelevantActivity.class);
                intent8.putExtra("tabIndex", 3);
                startActivity(intent8);
                break;

            //反馈
            case R.id.rl_feed:
                Intent intent9 = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent9);

                break;
            //等级
            case R.id.rl_level:
                if ( userResp != null) {
                    Intent intent10 = new Intent(getActivity(), WebViewActivity.class);
                    // The level page is keyed by userResp's user id, while the invite list and
                    // merchant membership pages below pass userResp's token.
                    intent10.putExtra("url", "https://www.app-portal.example/shop/level.html?id=" + userResp.getUser_id());
                    intent10.putExtra("title", "我的会员等级");
                    startActivity(intent10);
                }
                break;


            //邀请列表
            case R.id.rl_share_fd:
                if ( userResp != null) {
                    Intent intent11 = new Intent(getActivity(), WebViewActivity.class);
                    intent11.putExtra("url", "https://www.app-portal.example/shop/interviewList.html?token=" + userResp.getToken());
                    intent11.putExtra("title", "我的邀请列表");
                    startActivity(intent11);
                }
                break;

            // 点赞
            case R.id.rl_zan:
                Intent intent12 = new Intent(getActivity(), MyRelevantActivity.class);
                intent12.putExtra("tabIndex", 2);
                startActivity(intent12);
                break;

            //如何升级
            case R.id.tv_update_tip:
                if ( userResp != null) {
                    Intent intent13 = new Intent(getActivity(), WebViewActivity.class);
                    intent13.putExtra("url", "https://app-portal.example/personal/level.html?id=" + userResp.getUser_id());
                    intent13.putExtra("title", "如何升级");
                    startActivity(intent13);
                }
                break;

            //商家会员
            case R.id.bs_member:
                if ( userResp != null) {
                    Intent intent14 = new Intent(getActivity(), WebViewActivity.class);
                    intent14.putExtra("url", "https://www.app-portal.example/shop/shopvip.html?token=" + userResp.getToken());
                    intent14.putExtra("title", "商家会员系统");
                    startActivity(intent14);
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Checks login first; the switch that follows relies on the tile order set in prepareList,
        // position 0 being the wallet and position 7 the scanner.
        SharePreferenceHelper.GetAccount(getActivity());

        if (!SharePreferenceHelper.IsLogin(getActivity())) {
            BeeFrameworkApp.getInstance().mainActivity.popLogin();
            return;
        }

        switch (position) {
            //钱包
            case 0:
                Intent intent = new Intent(getActivity(), GoldCoinActivity.class);
                startActivity(intent);
                break;

            //名片
            case 1:
                if (userResp != null) {
                    Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                    // The card, order and coupon pages each build their address from userResp's
                    // user id and show a matching title.
                    intent1.putExtra("url", "https://www.app-portal.example/personal/mycard.html?token=" + userResp.getUser_id());
                    intent1.putExtra("title", "我的名片");
                    startActivity(intent1);
                }
                break;

            //订单
            case 2:
                if (userResp != null) {
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("url", "https://www.app-portal.example/personal/myorder.html?token=" + userResp.getUser_id());
                    intent2.putExtra("title", "我的订单");
                    startActivity(intent2);
                }
                break;

            //优惠券
            case 3:
                if (userResp != null) {
                    Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                    intent3.putExtra("url", "https://www.app-portal.example/personal/myticket.html?token=" + userResp.getUser_id());
                    intent3.putExtra("title", "我的优惠卷");
                    startActivity(intent3);
                }
                break;

            //商家
            case 4:
                if (userResp == null) {
                    break;
                }
                // The shop id is compared as a string; "0" sends the user to the merchant sign-up
                // screen, and any other value opens that shop's details with its id and name.
                if ("0".equalsIgnoreCase(userResp.getShop_id())) {
                    Intent intent5 = new Intent(getActivity(), BusinessSettledActivity.class);
                    startActivity(intent5);
                } else {
                    Intent intent5 = new Intent(getActivity(), BusinessDetailsActivity.class);
                    intent5.putExtra("shop_id", userResp.getShop_id());
                    intent5.putExtra("shop_name", userResp.getShop_name());
                    startActivity(intent5);
                }
                break;

            //商城
            case 5:
                if (userResp != null) {
                    Intent intent6 = new Intent(getActivity(), WebViewActivity.class);
                    intent6.putExtra("url", "https://www.app-portal.example/shop/coinshop.html?token=" + userResp.getToken());
                    intent6.putExtra("title", "泗水币商城");
                    startActivity(intent6);
                }
                break;

            //分享
            case 6:
                // The coin-earning tile opens the share dialog, but only after the profile has
                // loaded.
                if ( userResp != null) {
                    showDialog();
                }
                break;

            //扫一扫
            case 7:
                // Scanning does not depend on userResp, so it works as soon as the user is logged
                // in.
                Intent intent7 = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent7);
                break;

            default:
                break;
        }
    }


    /**
     * Shows the bottom share sheet and then attaches listeners. Each of the four platform rows
     * calls ShareShowUtil.showSharePer with the platform's NAME (WeChat, Moments, QQ, QZone) and
     * closes the sheet; cancel only closes it.
     */
    private void showDialog() {
        final BottomDialog dialog = new BottomDialog(getActivity(), R.style.dialog);
        dialog.show();

        dialog.li_wechat.setOnClickListener(v -> {
            ShareShowUtil.showSharePer(getActivity(), Wechat.NAME);
            dialog.dismiss();
        });

        dialog.li_pyq.setOnClickListener(v -> {
            ShareShowUtil.showSharePer(getActivity(), WechatMoments.NAME);
            dialog.dismiss();
        });

        dialog.li_qq.setOnClickListener(v -> {
            ShareShowUtil.showSharePer(getActivity(), QQ.NAME);
            dialog.dismiss();
        });

        dialog.li_qz.setOnClickListener(v -> {
            ShareShowUtil.showSharePer(getActivity(), QZone.NAME);
            dialog.dismiss();
        });

        dialog.tv_cancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
