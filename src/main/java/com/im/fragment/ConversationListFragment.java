/*
 * Shows the signed-in user's JMessage conversations newest first, in one list that the adapter
 * reads from mDatas. Every event handler and onResume end in refreshConvList. It reloads mDatas
 * from JMessageClient and calls sortConvList, which orders the list, toggles the empty text and
 * notifies the adapter. The event handlers post that reload to the activity's UI thread. Swiping a
 * row reveals a delete item that removes the conversation both in JMessage and in the list.
 * Registrations made in onCreate are undone in onDestroy.
 */
package com.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.base.activity.BaseFragment;
import com.base.util.Utils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.util.statusbar.StatusBarUtil;
import com.im.Activity.ChatActivity;
import com.im.adapter.ConversationListAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message tab. It registers for JMessage events and connectivity broadcasts in onCreate.
 * Pull-to-refresh and load-more are both turned off.
 */
public class ConversationListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity in onCreate. The receiver is registered and unregistered on this same
     * object, and the event handlers use it to reach the UI thread.
     */
    private Activity mContext;

    private View mView;
    private ImageView mBack;
    private TextView mTitle;

    private RefreshLayout refreshLayout;
    private View fake_status_bar;
    private SwipeMenuListView listview;
    private BackgroundHandler mBackgroundHandler;
    private TextView txt_no_data;

    private NetworkReceiver mReceiver;

    /**
     * Shared with the adapter and only changed in place (clear, addAll, remove, sort), so the
     * adapter sees the current contents. Assigning a new list would leave the adapter on the old
     * one.
     */
    private List<Conversation> mDatas = new ArrayList<>();
    private ConversationListAdapter mListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated once and reused, like the other tab fragments.
        if (mView == null) {
            // No parent is given to inflate, so the root is not attached here. It is returned and
            // attached by the fragment manager.
            mView = inflater.inflate(R.layout.message_fragment, null);
            // Even with a null listener, setOnClickListener marks the root clickable. Taps on
            // empty parts of this page are therefore consumed here instead of reaching views
            // beneath it.
            mView.setOnClickListener(null);
            prepareView();
            // Must run after prepareView, which looks up fake_status_bar.
            StatusBarAdapter.updateStatusHeight(getActivity(),fake_status_bar,null);
            changeBar();

        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取上下文，注册消息事件接收和网络广播
        mContext = getActivity();
        // From here on JMessage calls the onEvent methods below. onDestroy unregisters, and the
        // two calls must stay paired.
        JMessageClient.registerEventReceiver(this);

        initReceiver();

    }

    private void initReceiver() {
        mReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only connectivity changes are delivered to NetworkReceiver, and the same mContext must
        // unregister it in onDestroy.
        mContext.registerReceiver(mReceiver, filter);
    }

    private void prepareView() {
        fake_status_bar = mView.findViewById(R.id.fake_status_bar);
        mBack = (ImageView) mView.findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        // The message page is a top-level tab, so the back button is hidden.
        mBack.setVisibility(View.GONE);
        mTitle = (TextView) mView.findViewById(R.id.txt_title);
        mTitle.setText("消息");
        txt_no_data = (TextView) mView.findViewById(R.id.txt_no_data);
        // Shown until sortConvList finds at least one conversation.
        txt_no_data.setVisibility(View.VISIBLE);

        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        // Refresh and load-more are disabled, so the empty listeners below are never triggered by
        // the user.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        //        开启页面弹性拖动
        refreshLayout.setEnableOverScrollBounce(true);
        //        不触发上拉时不显示“没有更多数据”
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        //        加载/刷新完成前禁止刷新
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
        });

        listview = (SwipeMenuListView) mView.findViewById(R.id.listView);
        // The adapter gets mDatas itself, which is the list that refreshConvList and the delete
        // action change.
        mListAdapter = new ConversationListAdapter(mContext, mDatas);
        listview.setAdapter(mListAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // 打开会话
            UserInfo target = (UserInfo) mDatas.get(position).getTargetInfo();
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra(ChatActivity.TARGET_ID, target.getUserName());
            intent.putExtra(ChatActivity.TARGET_APP_KEY, target.getAppKey());
            intent.putExtra(ChatActivity.CONV_TITLE, mDatas.get(position).getTitle());
            startActivity(intent);
        });
        listview.setOnMenuItemClickListener((position, menu, index) -> {
            // Index 0 is the only menu item, the delete button added by the creator below.
            switch (index) {
                case 0:
                    UserInfo target = (UserInfo) mDatas.get(position).getTargetInfo();
                    // The conversation is deleted in JMessage first, then the same row is dropped
                    // from mDatas by position.
                    JMessageClient.deleteSingleConversation(target.getUserName(), target.getAppKey());
                    mDatas.remove(position);
                    // sortConvList here re-shows the list and brings back the empty text when the
                    // last row was deleted.
                    sortConvList();
                    break;
            }
            return true;
        });

        listview.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false leaves the long press unconsumed, so normal click handling still
            // runs.
            return false;
        });
        // Each row gets one red delete item. It is 90dp wide, converted to pixels for the current
        // screen.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem openItem = new SwipeMenuItem(getContext());

                openItem.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.red)));
                openItem.setWidth(Utils.dp2px(getContext(), 90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listview.setMenuCreator(creator);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Showing a hidden fragment does not run onCreateView again, so the status bar style
            // is reapplied here each time the tab comes back into view.
            changeBar();
        }
        super.onHiddenChanged(hidden);
    }

    //切换导航栏
    private void changeBar() {

        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);

        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up conversations and unread counts that changed while
        // another screen, such as ChatActivity, was in front.
        refreshConvList();
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone before the base class tears the fragment
        // down.
        JMessageClient.unRegisterEventReceiver(this);
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Reads the logged-in user's conversations again (none when nobody is logged in to IM) and
     * shows them sorted.
     */
    private void refreshConvList() {
        // mDatas is emptied first. When getConversationList returns null, the page then shows the
        // empty text rather than stale rows.
        mDatas.clear();
        List<Conversation> list = JMessageClient.getConversationList();
        if (list != null) {
            mDatas.addAll(list);
        }
        sortConvList();
    }

    /**
     * Orders the conversation list newest first by the date of its last message and shows it.
     */
    public void sortConvList() {
        // Long.compare with its arguments swapped gives descending order: for dates 5000 and 9000,
        // the 9000 conversation comes first. No subtraction is involved, so nothing can overflow.
        Collections.sort(mDatas, (c1, c2) -> Long.compare(c2.getLastMsgDate(), c1.getLastMsgDate()));
        // Events can arrive after onCreate but before onCreateView. At that point the adapter and
        // txt_no_data do not exist yet, so only the sort is done.
        if (mListAdapter != null) {
            txt_no_data.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
            mListAdapter.notifyDataSetChanged();
        }
    }

    private class BackgroundHandler extends Handler {
        /**
         * Processes messages on whichever looper is passed in. handleMessage only defers to the
         * base class.
         */
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * 本地接收消息事件
     *
     * @param event
     */
    public void onEvent(MessageEvent event) {
        // JMessage delivers events by method name: onEvent runs off the main thread and
        // onEventMainThread runs on it.
        final Message msg = event.getMessage();
        ConversationType type = msg.getTargetType();


        if (type == ConversationType.group) {
            // The target info is cast to GroupInfo only after checking that the conversation type
            // is group.
            long groupId = ((GroupInfo) msg.getTargetInfo()).getGroupID();
            Conversation conv = JMessageClient.getGroupConversation(groupId);

        }
        // refreshConvList touches views and the adapter, so it is posted to the UI thread instead
        // of being run on the event thread.
        mContext.runOnUiThread(this::refreshConvList);
    }

    /**
     * 离线消息事件
     *
     * @param event
     */
    public void onEvent(OfflineMessageEvent event) {
        Conversation conv = event.getConversation();
        // Only the conversation with the fixed id "feedback_Android" is singled out here.
        if (conv.getTargetId().equals("feedback_Android")) {

        }
        // The whole list is reloaded rather than only the conversation in the event.
        mContext.runOnUiThread(this::refreshConvList);
    }

    /**
     * 消息撤回事件
     *
     * @param event
     */
    public void onEvent(MessageRetractEvent event) {
        Conversation conv = event.getConversation();
        // A retracted message can change a conversation's latest message, so the row text is
        // refreshed by reloading the list.
        mContext.runOnUiThread(this::refreshConvList);
    }

    /**
     * 消息回执状态变更事件
     *
     * @param event
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {

    }

    /**
     * 会话刷新事件
     *
     * @param event
     */
    public void onEvent(ConversationRefreshEvent event) {
        Conversation conv = event.getConversation();
        if (conv.getTargetId().equals("feedback_Android")) {

        }
        // Same full reload as for offline messages, posted to the UI thread.
        mContext.runOnUiThread(this::refreshConvList);
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent short-circuits before getAction is called. Any action other than
            // connectivity change is ignored.
            if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            } else {
                ConnectivityManager manager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();

            }
        }
    }

}
