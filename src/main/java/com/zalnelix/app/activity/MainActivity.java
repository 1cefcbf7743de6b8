/*
 * Hosts the app's five-tab main screen, where each tab is a fragment created lazily and then shown
 * or hidden inside one container. Bottom-bar clicks go through onClick into onTabSelected, and
 * tabs two and four first check login, a bound phone and a chosen village. On start it checks for
 * a newer version, saves an OSS token and, for a logged-in user, registers the device and then
 * logs into JMessage IM. EventBus events from other screens drive logout, the loading overlay, the
 * post-login IM setup and the shop-settled dialog. popLogin clears the session and returns to
 * LoginActivity.
 */
package com.zalnelix.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import cn.jzvd.Jzvd;

import com.ScreenManager;
import com.base.BeeFrameworkApp;
import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.model.BaseModel;
import com.base.util.GpsUtil;
import com.base.util.PackageUtils;
import com.base.util.SharePreferenceHelper;
import com.base.util.SharePreferenceManager;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarUtil;
import com.base.view.UpDateVersionDialog;
import com.business.activity.BusinessDetailsActivity;
import com.business.eventbus.EbusBsLoction;
import com.business.eventbus.EbusSettled;
import com.home.entry.HomeDynamicResp;
import com.im.entity.UserEntry;
import com.im.fragment.ConversationListFragment;
import com.beltara.eventbus.EbusLoginOut;
import com.zalnelix.app.R;
import com.zalnelix.app.entry.VersionResp;
import com.zalnelix.app.event.LoadingEvent;
import com.zalnelix.app.fragment.BusinessFragment;
import com.zalnelix.app.fragment.FriendCircleFragment;
import com.zalnelix.app.fragment.MyFragment;
import com.zalnelix.app.fragment.NewHomeFragment;
import com.zalnelix.app.fragment.PoliticsFragment;
import com.zalnelix.app.model.VersionMedel;
import com.user.activity.BangdingWechatActivity;
import com.user.activity.ChoiceAddrActivity;
import com.user.activity.LoginActivity;
import com.user.entity.Account;
import com.user.eventbus.EbusBangdingPhone;
import com.user.eventbus.EbusExit;
import com.user.eventbus.EbusIsLogin;
import com.user.eventbus.EbusUpdateAddr;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main tab container. onCreate must run getVersion before getDeviceCreate, because getDeviceCreate
 * dereferences versionMedel and baseModel.
 */
public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener {
    /**
     * Tab codes 1 to 5 passed to onTabSelected; any other value matches no branch and changes
     * nothing.
     */
    public static final int FLAG_TAB_ONE = 0x01;
    public static final int FLAG_TAB_TWE = 0x02;
    public static final int FLAG_TAB_THREE = 0x03;
    public static final int FLAG_TAB_FOUR = 0x04;
    public static final int FLAG_TAB_FIVE = 0x05;

    /**
     * Request code used when popLogin starts LoginActivity for a result.
     */
    public static final int INTENT_ACTION_OPEN_LOGIN = 101;
    private LinearLayout line_tab_01;
    private LinearLayout line_tab_02;
    private LinearLayout line_tab_03;
    private LinearLayout line_tab_04;
    private LinearLayout line_tab_05;
    /**
     * Set in prepareView before the first onTabSelected call, which needs it to begin
     * transactions.
     */
    private FragmentManager fragmentManager;
    private NewHomeFragment mHomeFragment;
    private ConversationListFragment mMessageFragment;
    private FriendCircleFragment mFriendFragment;
    private MyFragment mMyFragment;
    private BusinessFragment mBusinessFragment;
    private FragmentTransaction transaction;
    /**
     * Set by the first back press and cleared 10000 ms later by handler or on resume; a second
     * back press while it is true finishes the activity.
     */
    private boolean mIsExit = false;
    private boolean mIsTweTab = false;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    private UpDateVersionDialog upDateVersionDialog;
    private VersionMedel versionMedel;
    /**
     * Guards against overlapping version checks and update dialogs; it is set when a check starts
     * and cleared when no update is found, the request fails, or a dialog button is pressed.
     */
    private boolean isShowUpdateDialog = false;
    private BaseModel baseModel;

    private PoliticsFragment mPoliticsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Registers with ScreenManager's activity stack, which popLogin walks later.
        ScreenManager.getScreenManager().pushActivity(this);

        // Only the first MainActivity becomes the app-wide reference; later instances leave it
        // unchanged.
        if (BeeFrameworkApp.getInstance().mainActivity == null) {
            BeeFrameworkApp.getInstance().mainActivity = this;
        }
        prepareView();
        if(!GpsUtil.isOPen(this)){//判断GPS是否开启
            GpsUtil.openGPS(this);//打开GPS
        }
        // A silent check: false means no loading overlay and no toast when already up to date. It
        // also creates versionMedel, which getDeviceCreate needs.
        getVersion(false);//检查版本
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // Registered before the early returns below, so onDestroy's unregister always has a
        // matching register.
        EventBus.getDefault().register(this);

        //检查用户信息
        if (SharePreferenceHelper.IsLogin(this)) {
            Account account = SharePreferenceHelper.GetAccount(this);
            if (account != null) {
                String phone = account.getPhone();
                if (StringUtils.isEmpty(phone)){
                    Intent intent0 = new Intent(this, BangdingWechatActivity.class);
                    startActivity(intent0);
                    return;
                }
                String village_id = account.getVillage_id();
                if (StringUtils.isEmpty(village_id)){
                    Intent intent0 = new Intent(this, ChoiceAddrActivity.class);
                    startActivity(intent0);
                    return;
                }
                getDeviceCreate();
            }
        }

    }

    /**
     * line_tab_01  首页
     * line_tab_02  商家
     * line_tab_03  朋友圈
     * line_tab_04  信息
     * line_tab_05  我的
     */
    private void prepareView() {
        line_tab_01 = (LinearLayout) findViewById(R.id.line_tab_01);
        line_tab_02 = (LinearLayout) findViewById(R.id.line_tab_02);
        line_tab_03 = (LinearLayout) findViewById(R.id.line_tab_03);
        line_tab_04 = (LinearLayout) findViewById(R.id.line_tab_04);
        line_tab_05 = (LinearLayout) findViewById(R.id.line_tab_05);
        line_tab_01.setOnClickListener(this);
        line_tab_02.setOnClickListener(this);
        line_tab_03.setOnClickListener(this);
        line_tab_04.setOnClickListener(this);
        line_tab_05.setOnClickListener(this);
        line_tab_01.setSelected(true);
        fragmentManager = getSupportFragmentManager();
        // Opens the home tab with isHide true; on first launch no other fragment exists yet, so
        // the removal step does nothing.
        onTabSelected(FLAG_TAB_ONE, true);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();


        baseModel = new BaseModel(this);
        // The listener only stores the token when code is 0 and data is present. The request
        // itself is made later by getOssToken in getDeviceCreate, so the listener must be
        // registered here first.
        baseModel.getOssTokenListener((code, message, data)->{
            if (code == 0 && data != null){
                SharePreferenceHelper.saveOss(MainActivity.this, data);
            }
        });
    }

    /**
     * Screen width in pixels, read from the default display in prepareView.
     */
    int width;

    @Override
    public void onResume() {
        super.onResume();
        JCoreInterface.onResume(this);
        // The message fragment exists only if tab four has been opened since the last reset, so
        // the conversation list is re-sorted only then.
        if (mMessageFragment != null) {
            mMessageFragment.sortConvList();
        }
        backendBecomeActive();
        // Returning to the screen cancels a pending "press again to exit" state.
        mIsExit = false;
    }

    /**
     * @Introduction 保存jPush注册ID
     */
    public void configPushMessage() {
        // Stores the push registration ID under "mDeviceID"; popLogin writes an empty string to
        // the same key.
        String mDeviceID = JPushInterface.getRegistrationID(getApplicationContext());
        SharePreferenceHelper.setStringValue(getApplicationContext(), "mDeviceID", mDeviceID);
    }

    public void loadBaseNeedLoginMethod(int viewType) {
        switch (viewType) {
        }
    }

    /**
     * 当从后台返回到前台
     */
    public void backendBecomeActive() {
        if (isBackIntoTheFrontDesk) {
            isBackIntoTheFrontDesk = false;
        }
    }

    /**
     * @Introduction 退出到登录页面
     */
    public void popLogin() {
        // Clears the stored account and user first, so IsLogin-based checks see a logged-out state
        // while the stack unwinds.
        SharePreferenceHelper.saveAccount(getApplicationContext(), null);
        SharePreferenceHelper.saveUser(getApplicationContext(), null);
        Activity mCurrentActivity = ScreenManager.getScreenManager().currentActivity();
        JMessageClient.logout();//退出极光IM登录
        // Finishes each activity ScreenManager reports as current until a MainActivity is on top.
        // The loop ends only if each finished activity leaves ScreenManager's stack.
        while (true) {
            mCurrentActivity = ScreenManager.getScreenManager().currentActivity();
            if (mCurrentActivity.getClass() == MainActivity.class) {
                break;
            }
            mCurrentActivity.finish();
        }
        Class<?> mCurrentActivityClass = (mCurrentActivity != null) ? mCurrentActivity.getClass() : null;
        // Starts LoginActivity only if it is not already the current class. With CLEAR_TOP and
        // SINGLE_TOP an existing instance is reused, and its result returns with code 101.
        if (!LoginActivity.class.equals(mCurrentActivityClass)) {
            SharePreferenceHelper.setStringValue(getApplicationContext(), "mDeviceID", "");
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, INTENT_ACTION_OPEN_LOGIN);
        }
    }

    /**
     * @param mIndex Tab位置
     * @param isHide 是否重置其他页面
     * @Introduction 点击tab
     */
    public void onTabSelected(final int mIndex, boolean isHide) {

        if (mIndex == FLAG_TAB_ONE) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (mHomeFragment == null) {
                mHomeFragment = new NewHomeFragment();
                transaction.add(R.id.main_fragment_container, mHomeFragment);
            } else {
                transaction.show(mHomeFragment);
            }

            // isHide is honoured only for the home tab. It removes the other fragments and nulls
            // their fields, so the next visit to those tabs builds them again from scratch, as
            // after logout.
            if (isHide) {
                if (mMyFragment != null) {
                    transaction.remove(mMyFragment);
                    mMyFragment = null;
                }
                if (mFriendFragment != null) {
                    transaction.remove(mFriendFragment);
                    mFriendFragment = null;
                }
                if (mMessageFragment != null) {
                    transaction.remove(mMessageFragment);
                    mMessageFragment = null;
                }
                if (mBusinessFragment != null) {
                    transaction.remove(mBusinessFragment);
                    mBusinessFragment = null;
                }
            }
            transaction.commitAllowingStateLoss();
            line_tab_01.setSelected(true);
            line_tab_02.setSelected(false);
            line_tab_04.setSelected(false);
            line_tab_03.setSelected(false);
            line_tab_05.setSelected(false);
        } else if (mIndex == FLAG_TAB_TWE) { //商家
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (mBusinessFragment == null) {
                mBusinessFragment = new BusinessFragment();
                transaction.add(R.id.main_fragment_container, mBusinessFragment);
            } else {
                transaction.show(mBusinessFragment);
            }

            transaction.commitAllowingStateLoss();
            line_tab_01.setSelected(false);
            line_tab_02.setSelected(true);
            line_tab_03.setSelected(false);
            line_tab_04.setSelected(false);
            line_tab_05.setSelected(false);
        }
        else if (mIndex == FLAG_TAB_THREE) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (mFriendFragment == null) {
                mFriendFragment = new FriendCircleFragment();
                transaction.add(R.id.main_fragment_container, mFriendFragment);
            } else {
                transaction.show(mFriendFragment);
            }
            transaction.commitAllowingStateLoss();
            line_tab_01.setSelected(false);
            line_tab_02.setSelected(false);
            line_tab_03.setSelected(true);
            line_tab_04.setSelected(false);
            line_tab_05.setSelected(false);
        } else if (mIndex == FLAG_TAB_FOUR) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (mMessageFragment == null) {
                mMessageFragment = new ConversationListFragment();
                transaction.add(R.id.main_fragment_container, mMessageFragment);
            } else {
                transaction.show(mMessageFragment);
            }
            transaction.commitAllowingStateLoss();
            line_tab_01.setSelected(false);
            line_tab_02.setSelected(false);
            line_tab_03.setSelected(false);
            line_tab_04.setSelected(true);
            line_tab_05.setSelected(false);
        } else if (mIndex == FLAG_TAB_FIVE) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (mMyFragment == null) {
                mMyFragment = new MyFragment();
                transaction.add(R.id.main_fragment_container, mMyFragment);
            } else {
                transaction.show(mMyFragment);
            }
            transaction.commitAllowingStateLoss();
            line_tab_01.setSelected(false);
            line_tab_02.setSelected(false);
            line_tab_03.setSelected(false);
            line_tab_04.setSelected(false);
            line_tab_05.setSelected(true);
        }
    }


    /**
     * @param transaction Fragment事务
     * @Introduction 隐藏所有fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        {
            if (mHomeFragment != null) {
                transaction.hide(mHomeFragment);
            }
        }
        {
            if (mFriendFragment != null) {
                transaction.hide(mFriendFragment);
            }
        }
        {
            if (mMessageFragment != null) {
                transaction.hide(mMessageFragment);
            }
        }
        {
            if (mBusinessFragment != null) {
                transaction.hide(mBusinessFragment);
            }
        }
        {
            if (mMyFragment != null) {
                transaction.hide(mMyFragment);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_tab_01:
                onTabSelected(FLAG_TAB_ONE, false);
                break;
            // Opening the shop tab requires a login, a phone and a village, checked in that order,
            // each failure starting its own screen. An account that is null despite IsLogin falls
            // through and opens the tab.
            case R.id.line_tab_02: { //商家
                if (!SharePreferenceHelper.IsLogin(this)) {
                    popLogin();
                    return;
                }
                Account account = SharePreferenceHelper.GetAccount(this);
                if (account != null) {
                    String phone = account.getPhone();
                    if (StringUtils.isEmpty(phone)){
                        Intent intent0 = new Intent(this, BangdingWechatActivity.class);
                        startActivity(intent0);
                        return;
                    }
                    String village_id = account.getVillage_id();
                    if (StringUtils.isEmpty(village_id)){
                        Intent intent0 = new Intent(this, ChoiceAddrActivity.class);
                        startActivity(intent0);
                        return;
                    }
                }
                onTabSelected(FLAG_TAB_TWE, false);
            }
            break;
            case R.id.line_tab_03: // 朋友圈
                onTabSelected(FLAG_TAB_THREE, false);
                break;
            // Same gate as the shop tab, but the account is read before the login check; the value
            // is only used once login is confirmed.
            case R.id.line_tab_04: {
                Account account = SharePreferenceHelper.GetAccount(this);
                if (!SharePreferenceHelper.IsLogin(this)) {
                    popLogin();
                    return;
                }
                if (account != null) {
                    String phone = account.getPhone();
                    if (StringUtils.isEmpty(phone)){
                        Intent intent0 = new Intent(this, BangdingWechatActivity.class);
                        startActivity(intent0);
                        return;
                    }
                    String village_id = account.getVillage_id();
                    if (StringUtils.isEmpty(village_id)){
                        Intent intent0 = new Intent(this, ChoiceAddrActivity.class);
                        startActivity(intent0);
                        return;
                    }
                }
                onTabSelected(FLAG_TAB_FOUR, false);
            }

            break;

            case R.id.line_tab_05:
                onTabSelected(FLAG_TAB_FIVE, false);
                break;
        }
    }

    /**
     * flag true means a user-started check, with a loading overlay and an "already latest" toast;
     * false stays silent. The flag is copied into versionFlag so the async callback can read it. A
     * call made while isShowUpdateDialog is true is ignored.
     */
    public void getVersion(boolean flag) {
        versionFlag = flag;
        if (!isShowUpdateDialog) {
            if (versionMedel == null)
                versionMedel = new VersionMedel(this);
            isShowUpdateDialog = true;
            if (flag)
                showLoading();
            getPackageManager();
            versionMedel.getVersion(PackageUtils.getVersionName(this));
            versionMedel.getVersionListener(new OnSuccessDataListener<VersionResp>() {
                @Override
                public void onSuccessData(int code, String message, VersionResp data) {
                    if (versionFlag)
                        hideLoading();
                    if (code == 0) {
                        if (data != null) {
                            getPackageManager();
                            int versioncode = PackageUtils.getVersionCode(MainActivity.this);
                            // Compares by removing the dots from the server version and parsing
                            // the digits as the version code. For example, server "3.3.3" becomes
                            // 333; with an installed code of 332 the update dialog appears, while
                            // "3.3.2" gives 332, which is not greater, so nothing is shown. An
                            // update also needs a non-empty download URL.
                            if (StringUtils.isNotEmpty(data.getVersion())
                                    && versioncode < Integer.parseInt(data.getVersion().replace(".", "")) && StringUtils.isNotEmpty(data.getUrl())) {
                                // Saves the server version and download URL to preferences before
                                // the dialog is shown.
                                SharePreferenceHelper.setStringValue(MainActivity.this, "ServerVersionNum", "" + data.getVersion());
                                SharePreferenceHelper.setStringValue(MainActivity.this, "ClientUrlPath", data.getUrl());
                                versionDialog(data);
                            } else {
                                isShowUpdateDialog = false;
                                if (versionFlag) {
                                    ToastUtil.toastShow(MainActivity.this, "已是最新版本！");
                                }
                            }
                        }
                    } else {
                        isShowUpdateDialog = false;
                        if (versionFlag) {
                            ToastUtil.toastShow(MainActivity.this, "已是最新版本！");
                        }
                    }
                }
            });
        }
    }

    /**
     * @Introduction 版本更新
     */
    private void versionDialog(final VersionResp versionResp) {
        isShowUpdateDialog = true;
        if (upDateVersionDialog == null)
            upDateVersionDialog = new UpDateVersionDialog(this);
        upDateVersionDialog.show();
        // Coerce 1 is a forced update: the cancel button is hidden and the dialog stays open after
        // update is tapped.
        if (versionResp.getCoerce() == 1)
            upDateVersionDialog.left_button.setVisibility(View.GONE);
        else {
            upDateVersionDialog.left_button.setVisibility(View.VISIBLE);
        }
        upDateVersionDialog.left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateVersionDialog.dismiss();
                isShowUpdateDialog = false;
            }
        });
        upDateVersionDialog.tv_title.setText("版本升级提示");
        upDateVersionDialog.tv_content.setText(versionResp.getDescribe());
        upDateVersionDialog.right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionResp.getCoerce() != 1)
                    upDateVersionDialog.dismiss();
                // Opens the download URL with ACTION_VIEW, which hands it to whatever app handles
                // the link.
                Uri uri = Uri.parse(versionResp.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                isShowUpdateDialog = false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//键盘点击了返回键
            // Lets the video player consume back first, for example to leave fullscreen, before
            // the exit logic runs.
            if (Jzvd.backPress()) {//控制视频回退
                return true;
            }
            if (!mIsExit) {
                mIsExit = true;
                ToastUtil.toastShow(getApplicationContext(), "再按一次退出");
                // Gives a 10 s window for the second press; the handler then clears mIsExit.
                handler.sendEmptyMessageDelayed(0, 10000);
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIsExit = false;
        }
    };

    /**
     * Clears mIsTweTab whenever it receives a message.
     */
    Handler handlerTab = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIsTweTab = false;
        }
    };


    private boolean versionFlag = false;

    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck) {

    }

    @Override
    protected void onSuccPermissionsResult() {
        // Once permissions are granted, broadcasts a location event with true for subscribers.
        EventBus.getDefault().post(new EbusBsLoction(true));
    }

    @Subscribe
    public void getEbusExit(EbusExit ebusExit) {
        if (ebusExit != null) {
            if (ebusExit.isExit())
                finish();
        }
    }
    /**
     * Delivered on the main thread, so any poster can toggle the loading overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        if (event.isShow()){
            showLoading();
        }else {
            hideLoading();
        }

    }

    /**
     * Runs on the poster's thread, because the default EventBus mode is used, and starts device
     * registration and IM login after a successful login.
     */
    @Subscribe
    public void getEbusLogin(EbusIsLogin ebusExit) {//登陆成功后  监听
        if (ebusExit != null) {
            if (ebusExit.isExit()){
                //极光IM
                getDeviceCreate();
            }
        }
    }


    private void getDeviceCreate() {
        // Returns without work if no account is stored. Otherwise it copies the account token into
        // both models, registers the device, and from that callback logs into JMessage as "sst_"
        // plus the user id. On a 0 response it caches the IM password, requests the OSS token
        // (saved by the listener from prepareView), and creates a local UserEntry for the IM user
        // if none exists. The loading overlay is hidden whatever the IM result.
        Account account = SharePreferenceHelper.GetAccount(MainActivity.this);
        if (account == null)
            return;
        showLoading();
        versionMedel.token = baseModel.token = account.getToken();
        versionMedel.getDeviceCreate(account.getUser_id());
        versionMedel.getDeviceListener((code, message) -> {
            JMessageClient.login("sst_" + account.getUser_id(), account.getIm_password(), new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    hideLoading();
                    if (responseCode == 0) {
                        SharePreferenceManager.setCachedPsw(account.getIm_password());
                        UserInfo myInfo = JMessageClient.getMyInfo();
                        MainActivity.this.baseModel.getOssToken();
                        String username = myInfo.getUserName();
                        String appKey = myInfo.getAppKey();
                        UserEntry userEntry = UserEntry.getUser(username, appKey);
                        if (userEntry == null) {
                            userEntry = new UserEntry(username, appKey);
                            userEntry.save();
                        }

                    }
                }
            });
        });
    }


    @Subscribe
    public void getEbusUpdateAddr(EbusUpdateAddr ebusExit) {
        if (ebusExit != null) {
            if (ebusExit.isExit())
                ;
        }
    }


    @Subscribe
    public void getEbusBangdingPhone(EbusBangdingPhone ebusExit) {
        if (ebusExit != null) {
            if (ebusExit.isBangding())
                ;
        }
    }

    //退出登录
    @Subscribe
    public void getLoginout(EbusLoginOut ebusLoginOut) {
        if (ebusLoginOut != null) {
            if (ebusLoginOut.isLoginOut()) {
                onTabSelected(FLAG_TAB_ONE, true);
                popLogin();
            }
        }
    }

    public void getHomeDynamicResp(HomeDynamicResp response) {
    }

    //商家入驻成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EbusSettled event) {
        //进入商家主页，直接跳转过去
        new AlertDialog.Builder(this).setMessage("恭喜您，入驻成功！进入商家主页点击右上角按钮分享到朋友圈或好友，让更多人关注您商家！")
                .setPositiveButton("进入商家主页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the new shop's detail page, passing the event's id as the
                        // "shop_id" extra.
                        Intent intent = new Intent(MainActivity.this, BusinessDetailsActivity.class);
                        intent.putExtra("shop_id", event.getShop_id());
                        startActivity(intent);
                    }
                }).create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcastManager != null && mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Tells JCore the screen is paused before the framework pause, mirroring onResume, which
        // calls it after super.
        JCoreInterface.onPause(this);
        super.onPause();
    }
}
