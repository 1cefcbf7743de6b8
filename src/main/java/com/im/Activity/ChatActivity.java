/*
 * Runs a one-to-one JMessage chat screen. onCreate builds the views, then initData reads the chat
 * target from the intent extras, loads the stored conversation into mMsgList and scrolls to its
 * end, and only then registers for IM events, which onDestroy unregisters. sendText and the two
 * onEventMainThread handlers all follow the same pattern: change mMsgList first, then call
 * notifyDataSetChanged on ChatAdapter and select the last row. ChatAdapter draws each message as a
 * dated row aligned by its direction.
 */
package com.im.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.base.activity.BaseActivity;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.im.utils.TimeFormat;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single chat with one IM user (extras targetId, targetAppKey, conv_title): shows the
 * conversation's messages oldest first, sends typed text and shows messages from the target as
 * they arrive (while logged in, or at the next login).
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys that initData reads. A caller must put the target's user name under
     * TARGET_ID and its app key under TARGET_APP_KEY, and the chat title under CONV_TITLE.
     */
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String CONV_TITLE = "conv_title";

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private ListView listview;
    private EditText edit_content;
    private Button btn_send;

    /**
     * Set once in initData. mTargetId is the user name that incoming messages are matched against.
     */
    private String mTargetId;
    private String mTargetAppKey;
    private Conversation mConv;
    /**
     * Rows shown by the adapter, oldest first. Every change to this list is followed by
     * notifyDataSetChanged.
     */
    private List<Message> mMsgList = new ArrayList<>();
    private ChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        // Must run before initData, which writes into mTitle and notifies the adapter created
        // here.
        prepareView();
        initData();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        JMessageClient.registerEventReceiver(this);
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        listview = (ListView) findViewById(R.id.listview);
        edit_content = (EditText) findViewById(R.id.edit_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        adapter = new ChatAdapter(this, mMsgList);
        listview.setAdapter(adapter);
    }

    private void initData() {
        mTargetId = getIntent().getStringExtra(TARGET_ID);
        mTargetAppKey = getIntent().getStringExtra(TARGET_APP_KEY);
        mTitle.setText(getIntent().getStringExtra(CONV_TITLE));

        // An existing conversation is reused so that its stored history is shown.
        mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
        if (mConv == null) {
            // 会话不存在时新建单聊会话
            mConv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
        }
        // Without an IM login there is no conversation: the list stays empty and nothing is sent.
        if (mConv != null) {
            // getAllMessage fills the list in stored order, and resetUnreadCount marks the history
            // as read when the chat opens.
            mMsgList.addAll(mConv.getAllMessage());
            mConv.resetUnreadCount();
        }
        adapter.notifyDataSetChanged();
        // Selects the newest row, for example index 4 when five messages are loaded.
        listview.setSelection(mMsgList.size() - 1);
    }

    /**
     * Sends the typed text; an empty text is not sent.
     */
    private void sendText() {
        String text = edit_content.getText().toString();
        // Only a null or zero-length string is rejected; a text made only of spaces is still sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mConv == null) {
            ToastUtil.toastShow(this, "发送失败");
            return;
        }
        // The message is created from the conversation, so it is addressed to the same target that
        // initData resolved.
        Message message = mConv.createSendTextMessage(text);
        // The callback fires after the send finishes. It refreshes the rows so the stored message
        // state is drawn again.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // A nonzero response code is treated as a failure and its message is shown; a zero
                // code only refreshes the list.
                if (responseCode != 0) {
                    ToastUtil.toastShow(ChatActivity.this, responseMessage);
                }
                adapter.notifyDataSetChanged();
            }
        });
        JMessageClient.sendMessage(message);
        edit_content.setText("");
        // The message is appended right after sendMessage, without waiting for the callback, so it
        // shows at once.
        mMsgList.add(message);
        adapter.notifyDataSetChanged();
        listview.setSelection(mMsgList.size() - 1);
    }

    /**
     * A message that arrives from this chat's target is added to the list.
     */
    public void onEventMainThread(MessageEvent event) {
        Message message = event.getMessage();
        // All three checks must hold: a single chat, a user target, and that user's name equal to
        // mTargetId. A message from any other chat is ignored here.
        if (message.getTargetType() == ConversationType.single
                && message.getTargetInfo() instanceof UserInfo
                && TextUtils.equals(((UserInfo) message.getTargetInfo()).getUserName(), mTargetId)) {
            mMsgList.add(message);
            if (mConv != null) {
                mConv.resetUnreadCount();
            }
            adapter.notifyDataSetChanged();
            listview.setSelection(mMsgList.size() - 1);
        }
    }

    /**
     * Messages from this chat's target that came while logged out arrive at the next login: the
     * list is read again.
     */
    public void onEventMainThread(OfflineMessageEvent event) {
        Conversation conv = event.getConversation();
        // Compared by object identity with the conversation resolved in initData.
        if (conv == mConv) {
            // The list is rebuilt from the conversation instead of appended to, so messages
            // already shown are not added twice.
            mMsgList.clear();
            mMsgList.addAll(conv.getAllMessage());
            conv.resetUnreadCount();
            adapter.notifyDataSetChanged();
            listview.setSelection(mMsgList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Both listeners are set in prepareView. Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_send:
                sendText();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event handler runs against this finishing
        // activity.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    /**
     * One message per row: received ones on the left, sent ones on the right.
     */
    class ChatAdapter extends BeeBaseAdapter {

        ChatAdapter(Context context, List<Message> list) {
            super(context, list);
        }

        @Override
        protected BeeCellHolder createCellHolder(View cell) {
            Holder holder = new Holder();
            holder.li_item = (LinearLayout) cell.findViewById(R.id.li_item);
            holder.txt_date = (TextView) cell.findViewById(R.id.txt_date);
            holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
            return holder;
        }

        @Override
        protected View bindData(int position, View cell, ViewGroup parent, BeeCellHolder h) {
            // dataList is the list passed to the constructor, so each row holds a Message.
            Message message = (Message) dataList.get(position);
            Holder holder = (Holder) h;
            holder.txt_date.setText(new TimeFormat(mContext, message.getCreateTime()).getDetailTime());
            // Text messages show their text. Any other content type is shown as its JSON form.
            if (message.getContent() instanceof TextContent) {
                holder.txt_value.setText(((TextContent) message.getContent()).getText());
            } else {
                holder.txt_value.setText(message.getContent().toJson());
            }
            // The direction decides the side: sent messages sit on the right on green, received
            // ones on the left on white.
            if (message.getDirect() == MessageDirect.send) {
                holder.li_item.setGravity(Gravity.RIGHT);
                holder.txt_value.setBackgroundColor(0xFF9EEA6A);
            } else {
                holder.li_item.setGravity(Gravity.LEFT);
                holder.txt_value.setBackgroundColor(0xFFFFFFFF);
            }
            return cell;
        }

        @Override
        public View createCellView() {
            // Inflated with no parent. createCellHolder then looks up li_item, txt_date and
            // txt_value in this layout.
            return mInflater.inflate(R.layout.chat_msg_item, null);
        }

        /**
         * Holds the row views found in createCellHolder, so bindData does not look them up again.
         */
        public class Holder extends BeeCellHolder {
            LinearLayout li_item;
            TextView txt_date;
            TextView txt_value;
        }
    }
}
