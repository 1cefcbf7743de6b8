/*
 * Shows one comment, passed in the launching Intent as a serialized CommentResp, above a paged
 * list of its replies, and lets the user post a reply through an emoji keyboard bar. onCreate
 * reads the comment, builds the views, registers three HomeModel callbacks (reply list, post
 * reply, delete reply), sets up the emoji pages and fills the header. The page counter, the
 * replyResps list shared with the adapter, and the comment's reply count are the shared state.
 * Posting or deleting a reply resets page to 1 and reloads the list, and also posts an
 * EbusChangeReply event so other screens can react.
 */
package com.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.util.DateUtils;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomDelDialog;
import com.base.view.EmojiView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.adapter.CommentRelpyAdapter;
import com.home.entry.CommentResp;
import com.home.entry.ReplyResp;
import com.home.eventbus.EbusChangeReply;
import com.home.model.HomeModel;
import com.beltara.activity.OtherInformationActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;
import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonPageView;

/**
 * 评论详情
 */
public class CommentMoreActivity extends BaseActivity implements View.OnClickListener{
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private ListView listview;
    private CommentRelpyAdapter adapter;
    private HomeModel homeModel;
    private List<ReplyResp> replyResps;
    private int page=1;
    private RefreshLayout refreshLayout;
    private View headerView;

    private SimpleDraweeView img_head;
    private ImageView img_gender;
    private TextView txt_name;
    private TextView txt_value;
    private TextView txt_town_name;
    private TextView txt_date;

    private CommentResp commentResp;
    private EmojiView ek_bar;
    private String comment_id;

    private BottomDelDialog bottomDelDialog;
    private TextView txt_comment_sum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        initData();
        // finish() does not stop onCreate, so this return keeps the rest of setup from
        // dereferencing a null commentResp.
        if (commentResp==null){
            return;
        }
        prepareView();
        prepareEmoji();
        prepareData();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        commentResp=(CommentResp)getIntent().getSerializableExtra("commentResp");
        if (commentResp==null){
            this.finish();
            return;
        }
        // Cached once so every page request uses the same comment id.
        comment_id=commentResp.getComment_id();
    }

    /**
     * 初始化UI
     */
    private void prepareView(){
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView)findViewById( R.id.txt_title);
        mTitle.setText("评论的回复");

        ek_bar = findViewById(R.id.ek_bar);
        // The IME send action posts the reply the same way the send button does; returning false
        // leaves any further editor handling in place.
        ek_bar.getEtChat().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                getReplyComment();
                // getReplyComment has already read the text synchronously by this point, so
                // resetting the bar here does not lose the message.
                ek_bar.reset();
            }
            return false;
        });

        ek_bar.getBtnSend().setOnClickListener(v -> {
            getReplyComment();
            ek_bar.reset();
        });

        // The adapter keeps this same list, so it is only ever changed in place (clear/addAll) and
        // never reassigned.
        replyResps=new ArrayList<>();
        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more stays off until a response returns a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Resetting to page 1 makes the response handler clear the list instead of appending.
            page=1;
            getRelpyList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before the request; the response handler steps it back if the
            // request fails.
            page=page+1;
            getRelpyList();
        });

        // Inflated without a parent and added as a ListView header, so the original comment
        // scrolls together with its replies.
        headerView= this.getLayoutInflater().inflate(R.layout.comment_reply_header,null);
        img_head=(SimpleDraweeView)headerView.findViewById(R.id.img_head);
        img_gender=(ImageView)headerView.findViewById(R.id.img_gender);
        txt_name=(TextView)headerView.findViewById(R.id.txt_name);
        txt_value=(TextView)headerView.findViewById(R.id.txt_value);
        txt_town_name=(TextView)headerView.findViewById(R.id.txt_town_name);
        txt_date=(TextView)headerView.findViewById(R.id.txt_date);

        txt_comment_sum=(TextView)headerView.findViewById(R.id.txt_comment_sum);

        adapter=new CommentRelpyAdapter(this, replyResps);
        adapter.parentItemClickListener((comment, reply) -> {
            // A null reply is ignored. The delete dialog opens only for replies whose user_id
            // equals the comment author's user_id.
            if (reply!=null){
                if (reply.getUser_id().equals(commentResp.getUser_id())){
                    delDialog(reply);
                }
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);

        // Created after the views because each callback below updates them.
        homeModel=new HomeModel(this);
        // Both refresh and load-more spinners are stopped before the code is checked, so a failed
        // request still ends the animation. A non-zero code leaves the list and the load-more
        // state as they were, and takes back the page that load-more advanced.
        homeModel.getReplyListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code==0){
                if (data!=null){
                    // Page 1 replaces the list; later pages are appended to it.
                    if (page==1){
                        replyResps.clear();
                    }
                    replyResps.addAll(data);
                    adapter.notifyDataSetChanged();
                    // Fifteen items count as a full page, so more may follow: 15 results turn
                    // load-more on, while 14 turn it off.
                    if (data.size()>=15){
                        refreshLayout.setEnableLoadMore(true);
                    }else{
                        refreshLayout.setEnableLoadMore(false);
                    }
                }else{
                    // A null payload keeps the current list but stops further load-more.
                    refreshLayout.setEnableLoadMore(false);
                }
            }else if (page>1){
                page=page-1;
            }
        });

        homeModel.getReplyCommentListener((code , message, data) -> {
            // Ends the loading indicator started in getReplyComment, whatever the outcome.
            hideLoading();
            if (code==0){
                ek_bar.getEtChat().setText("");;
                ek_bar.getEtChat().setHint("写评论");
                ToastUtil.toastShow(CommentMoreActivity.this,"评论成功");
                // The count is raised locally instead of being fetched again: 3 becomes 4 and the
                // header shows "4条回复".
                commentResp.setReply_count(commentResp.getReply_count()+1);
                txt_comment_sum.setText(commentResp.getReply_count()+"条回复");
                // Notifies subscribers elsewhere that the reply set has changed.
                EventBus.getDefault().post(new EbusChangeReply(true));
                // Reloads from the first page so the new reply appears in the list.
                page=1;
                getRelpyList();
            }else{
                ToastUtil.toastShow(CommentMoreActivity.this,message);
            }
        });

        homeModel.getDelReplyListener((code, message) -> {
            // The server message is shown on success and on failure alike; only success reloads
            // the list and posts the change event.
            ToastUtil.toastShow(CommentMoreActivity.this,message);
            if (code==0){
                page=1;
                getRelpyList();
                EventBus.getDefault().post(new EbusChangeReply(true));
            }
        });
    }

    /**
     * 配置emoji
     */
    private void prepareEmoji(){
        // Builds a single emoji page set from the library's default emoji array and attaches it to
        // the keyboard bar.
        ArrayList<EmojiBean> emojiArray = new ArrayList<>();
        Collections.addAll(emojiArray, DefEmoticons.getDefEmojiArray());
        EmoticonClickListener emoticonClickListener = (o, actionType, isDelBtn) -> {
            // The delete cell sends a synthetic DEL key press to the input, so it deletes exactly
            // as the soft keyboard would.
            if (isDelBtn) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                ek_bar.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, event);
            } else{
                if (o == null) {
                    return;
                }
                String content = null;
                if (o instanceof EmojiBean) {
                    content = ((EmojiBean) o).emoji;
                }
                // The emoji text is inserted at the cursor rather than appended at the end.
                int index = ek_bar.getEtChat().getSelectionStart();
                Editable editable = ek_bar.getEtChat().getText();
                editable.insert(index, content);
            }
        };
        EmoticonDisplayListener emoticonDisplayListener = (i, viewGroup, viewHolder, object, isDelBtn) -> {
            final EmojiBean emojiBean = (EmojiBean) object;
            // An empty non-delete cell is left untouched; the delete cell is drawn even without a
            // bean.
            if (emojiBean == null && !isDelBtn) {
                return;
            }
            viewHolder. ly_root.setBackgroundResource(R.drawable.bg_emoticon);
            if (isDelBtn) {
                viewHolder.iv_emoticon.setImageResource((R.mipmap.img_emoji_del));
            } else {
                viewHolder.iv_emoticon.setImageResource(emojiBean.icon);
            }
            // Every cell's click is routed into the click listener above, together with its delete
            // flag.
            viewHolder.rootView.setOnClickListener(v -> emoticonClickListener.onEmoticonClick(emojiBean, 0, isDelBtn));
        };
        PageViewInstantiateListener pageViewInstantiateListener = (PageViewInstantiateListener<EmoticonPageEntity>) (viewGroup, i, pageEntity) -> {
            // A page view is built only the first time and stored on the page entity, so
            // revisiting a page reuses it.
            if (pageEntity.getRootView() == null) {
                EmoticonPageView pageView = new EmoticonPageView(viewGroup.getContext());
                // The entity's row value (7 here) is used as the grid's column count.
                pageView.setNumColumns(pageEntity.getRow());
                pageEntity.setRootView(pageView);
                try {
                    EmoticonsAdapter adapter = new EmoticonsAdapter<>(viewGroup.getContext(), pageEntity, null);
                    adapter.setOnDisPlayListener(emoticonDisplayListener);
                    pageView.getEmoticonsGridView().setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return pageEntity.getRootView();
        };
        EmoticonPageSetEntity xhsPageSetEntity = new EmoticonPageSetEntity.Builder()
                .setLine(3)
                .setRow(7)
                .setEmoticonList(emojiArray)
                .setIPageViewInstantiateItem(pageViewInstantiateListener)
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(R.mipmap.img_expression)
                .build();
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        pageSetAdapter.add(xhsPageSetEntity);
        ek_bar.setAdapter(pageSetAdapter);
        // Turns emoji characters typed or inserted into the input into image spans sized to the
        // text.
        class EmojiFilter extends EmoticonFilter {
            private int emojiSize = -1;
            @Override
            public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // -1 means not yet measured; the font height is measured once and reused on later
                // calls.
                emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emojiSize;
                // Old emoji spans from start to the end of the text are removed first, so
                // re-filtering does not stack spans.
                clearSpan(editText.getText(), start,(text.toString()).length());
                // The match runs on the substring from start, so match offsets are relative and
                // start is added back when the span is set.
                java.util.regex.Matcher m = EmojiDisplay.getMatcher((text.toString()).substring(start, (text.toString()).length()));
                if (m!=null){
                    while (m.find()) {
                        // The drawable is looked up by a name built from the lowercase hex code
                        // point, e.g. code point 0x1F600 gives "emoji_0x1f600"; characters without
                        // a matching drawable are left as text.
                        String emojiHex = Integer.toHexString(Character.codePointAt(m.group(), 0));
                        Drawable drawable = getDrawable(editText.getContext(), "emoji_0x" + emojiHex);
                        if (drawable != null) {
                            int itemHeight = 0;
                            int itemWidth = 0;
                            // When no font height was cached, the drawable's own intrinsic size is
                            // used instead.
                            if (emojiSize == -1) {
                                itemHeight = drawable.getIntrinsicHeight();
                                itemWidth = drawable.getIntrinsicWidth();
                            } else {
                                itemHeight = emojiSize;
                                itemWidth = emojiSize;
                            }
                            drawable.setBounds(0, 0, itemHeight, itemWidth);
                            EmojiSpan imageSpan = new EmojiSpan(drawable);
                            editText.getText().setSpan(imageSpan, m.start() + start, m.end() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            private void clearSpan(Spannable spannable, int start, int end) {
                // An empty range has no spans to remove.
                if (start == end) { // empty range
                    return;
                }
                EmojiSpan[] oldSpans = spannable.getSpans(start, end, EmojiSpan.class);
                for (int i = 0; i < oldSpans.length; i++) {
                    spannable.removeSpan(oldSpans[i]);
                }
            }
        }
        // Attaches the filter so every text change in the input is passed through it.
        ek_bar.getEtChat().addEmoticonFilter(new EmojiFilter());
    }

    /**
     * 删除
     */
    private void delDialog(ReplyResp replyResp){
        // One dialog is created and reused; its two click listeners are reassigned on each call,
        // so deletion targets the reply passed in most recently.
        if (bottomDelDialog==null){
            bottomDelDialog=new BottomDelDialog(this);
        }
        bottomDelDialog.show();
        bottomDelDialog.li_del.setOnClickListener(v -> {
            bottomDelDialog.dismiss();
            if (replyResp!=null){
                // The outcome arrives in the delete-reply callback registered in prepareView.
                homeModel.getDelReply(replyResp.getReply_id());
            }
        });
        bottomDelDialog.tv_cancel.setOnClickListener(v -> {
            bottomDelDialog.dismiss();
        });
    }

    /**
     * 获取回复列表
     */
    private void getRelpyList(){
        // Requests the current page for the cached comment id; results arrive in the reply-list
        // callback, which uses page to decide between replacing and appending.
        homeModel.getRelpyList(comment_id,page);
    }

    private void getReplyComment(){
        if (commentResp==null){
            return;
        }
        // The keyboard is hidden before the empty check, so it closes even when nothing is sent.
        dismissSoftKeyboard();
        String comment=ek_bar.getEtChat().getText().toString();
        if (StringUtils.isEmpty(comment)){
            return;
        }
        String reply_id="";
        String comment_id=commentResp.getComment_id();
        // Paired with hideLoading in the post-reply callback.
        showLoading();
        homeModel.getReplyComment(comment_id,reply_id,comment);
    }

    /**
     * 显示数据
     */
    private void prepareData(){
        // Without a URL the loader is still called, with an empty string.
        if (StringUtils.isNotEmpty(commentResp.getHead_url())){
            BeeFrameworkApp.getInstance().lodingImage(commentResp.getHead_url(),img_head);
        }else{
            BeeFrameworkApp.getInstance().lodingImage("",img_head);
        }
        // Only gender "1" shows the boy icon; any other value shows the girl icon.
        if (commentResp.getGender().equalsIgnoreCase("1")){
            img_gender.setImageResource(R.mipmap.icon_boy_gender);
        }else{
            img_gender.setImageResource(R.mipmap.icon_girl_gender);
        }
        txt_name.setText(commentResp.getNick_name());
        // An empty town is shown as the fixed text "火星".
        if (StringUtils.isEmpty(commentResp.getTown())){
            txt_town_name.setText("火星");
        }else{
            txt_town_name.setText(commentResp.getTown());
        }
        txt_date.setText(DateUtils.getStandardDate(commentResp.getTime()));
        txt_value.setText(commentResp.getContent());
        // Tapping the avatar opens that user's profile, passing the comment author's user_id.
        img_head.setOnClickListener(v -> {
            Intent intent=new Intent(CommentMoreActivity.this, OtherInformationActivity.class);
            intent.putExtra("user_id",commentResp.getUser_id());
            startActivity(intent);
        });
        // Sets the header count that the post-reply callback later increments.
        txt_comment_sum.setText(commentResp.getReply_count()+"条回复");
    }

    /**
     * Handles views that registered this activity as their listener; the back button closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.img_back){
            this.finish();
        }else if (id==R.id.img_head){
            if (commentResp==null){
                return;
            }
            Intent intent=new Intent(CommentMoreActivity.this, OtherInformationActivity.class);
            intent.putExtra("user_id",commentResp.getUser_id());
            startActivity(intent);
        }
    }


}
