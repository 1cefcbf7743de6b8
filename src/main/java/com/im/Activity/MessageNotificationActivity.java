/*
 * Shows the messages of one JMessage single conversation, newest first, loaded ten at a time. The
 * conversation is identified by the target id and app key passed in the intent. When a message is
 * tapped, its JSON content is parsed and the sst_type key decides whether a dynamic or a user page
 * opens. onCreate builds the views, resolves or creates the conversation, loads the first batch
 * and then registers for JMessage events. onDestroy unregisters. mMsgList is shared with the
 * adapter, and page holds the offset of the next read.
 */
package com.im.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.home.activity.DynamicDetailsActivity;
import com.im.adapter.MessageNotificationAdapter;
import com.im.utils.GsonTypeAdapter;
import com.beltara.activity.OtherInformationActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageNotificationActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private ImageView mBack;
    private TextView mTitle;
    private RefreshLayout refreshLayout;
    private MessageNotificationAdapter adapter;
    public static final int PAGE_MESSAGE_COUNT = 18;
    private List<Message> mMsgList = new ArrayList<>();
    private String mTargetId;
    private String mTargetAppKey;
    private Conversation mConv;
    private int mOffset = PAGE_MESSAGE_COUNT;
    private static final String DRAFT = "draft";

    /**
     * Callers must put these intent extra keys in the intent. initDate reads them to find the
     * conversation.
     */
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";

    private View fake_status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);
        // prepareView runs first because it creates the adapter and the refresh layout, and
        // refreshMsgData below needs both. initDate must also come before refreshMsgData, because
        // it sets mConv.
        prepareView();
        initDate();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        refreshMsgData();
        // Registering makes JMessage deliver events to this activity's onEventMainThread methods.
        // The matching unregister in onDestroy stops delivery once the screen is gone.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    private void initDate() {
        mTargetId = getIntent().getStringExtra(TARGET_ID);
        mTargetAppKey = getIntent().getStringExtra(TARGET_APP_KEY);

        // getSingleConversation returns null when no local conversation exists for this target,
        // and the branch below then creates one.
        mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);

        if (mConv == null) {
            // 会话不存在时新建单聊会话
            mConv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
        }
    }

    private void prepareView() {

        fake_status_bar = findViewById(R.id.fake_status_bar);

        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText("消息通知");
        // This reassignment comes before the adapter is built at the line that creates it, so the
        // adapter gets this same list instance.
        mMsgList = new ArrayList<>();
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh stays off, and load-more is off until refreshMsgData receives a full
        // batch of 10.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Resets the read offset to the newest message.
            page = 0;
            refreshMsgData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page counts messages, not pages, so it steps by the batch size of 10 used in
            // refreshMsgData. The third load reads from offset 20.
            page += 10;
            refreshMsgData();
        });


        // The adapter shares mMsgList, so appending to it and then calling notifyDataSetChanged is
        // what shows new rows.
        adapter = new MessageNotificationAdapter(this, mMsgList);
        listview = findViewById(com.zhihu.matisse.R.id.listview);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {
                    Message message = (Message) listview.getItemAtPosition(position);
                    if (message != null) {
                        // Builds a Gson that parses the message content JSON into a string-keyed
                        // map, using the project's GsonTypeAdapter registered for that exact map
                        // type. It is built again on every tap.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType(),
                                        new GsonTypeAdapter())
                                .create();
                        Type type = new TypeToken<Map<String, Object>>() {
                        }.getType();
                        Map<String, Object> resultEntity = gson.fromJson(message.getContent().toJson(), type);
                        // A null or empty map, or one with no sst_type key, leaves the tap without
                        // effect.
                        if (resultEntity != null && resultEntity.size() != 0) {
                            if (resultEntity.get("sst_type") == null) {
                                return;
                            }
                            // sst_type is compared by its string form. Values 100, 101 and 102
                            // open the dynamic, 103 opens the user page, and anything else is
                            // ignored.
                            if (resultEntity.get("sst_type").toString().equals("100") ||
                                    resultEntity.get("sst_type").toString().equals("101") ||
                                    resultEntity.get("sst_type").toString().equals("102")) {
                                //跳转动态
                                Intent intent = new Intent(MessageNotificationActivity.this, DynamicDetailsActivity.class);
                                intent.putExtra("isSoftKey", false);
                                // This branch expects a dynamic_id key in the same content map.
                                intent.putExtra("id", resultEntity.get("dynamic_id").toString());
                                startActivity(intent);
                            } else if (resultEntity.get("sst_type").toString().equals("103")) {
                                //跳转主页
                                Intent intent = new Intent(MessageNotificationActivity.this, OtherInformationActivity.class);
                                // This branch expects a user_id key in the content map.
                                intent.putExtra("user_id", resultEntity.get("user_id").toString());
                                startActivity(intent);
                            }
                        }
                    }
                }
        );
    }


    /**
     * page is the number of messages to skip, counted from the newest, for the next read. It
     * starts at 0.
     */
    private int page = 0;

    /**
     * Reads up to 10 messages starting at offset page from the newest and appends them to mMsgList
     * without clearing it first. Load-more is enabled only when exactly 10 came back. For example,
     * a read that returns 7 turns it off.
     */
    private void refreshMsgData() {

        List<Message> messageList = null;

        // When no conversation is available, messageList stays null and paging is turned off
        // below.
        if (mConv != null) {
            messageList = mConv.getMessagesFromNewest(page, 10);
        }

        // Ends any load-more animation before the result is applied.
        refreshLayout.finishLoadMore();
        if (messageList != null) {
            mMsgList.addAll(mConv.getMessagesFromNewest(page, 10));
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        if (messageList != null && messageList.size() == 10) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        adapter.notifyDataSetChanged();

        // Logs each message's content JSON and the whole message as JSON. The counter starts at
        // page.
        int i = page;
        for (Message mMsg : mMsgList) {

            Log.i("-----mMsg-->>>" + i + "---", mMsg.getContent().toJson());
            Log.i("------->>>", new Gson().toJson(mMsg));
            i++;
        }
    }


    //消息回执状态变化时更新未回执数
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> messageReceiptMetas = event.getMessageReceiptMetas();
        for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : messageReceiptMetas) {
            long serverMsgId = meta.getServerMsgId();
            int unReceiptCnt = meta.getUnReceiptCnt();
            adapter.setUpdateReceiptCount(serverMsgId, unReceiptCnt);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled. It finishes the activity.
        switch (v.getId()) {
            case R.id.img_back://返回

                finish();

                break;

        }
    }
}
