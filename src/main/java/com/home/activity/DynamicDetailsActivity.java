/*
 * Shows one post in detail: a header with the author, text, images or video, counters and action
 * buttons sits above a paged comment list, with an emoji keyboard bar at the bottom for writing
 * comments and replies. onCreate wires the views and HomeModel callbacks, registers with EventBus,
 * builds the emoji pages, then reads the post id; the refresh layout's automatic refresh loads the
 * detail, and its callback stores homeDynamicDetailsResp, fills the comment list and calls
 * prepareData to fill the header. Most actions return early until that stored detail exists. Reply
 * targets live in the shared fields isDefaltSend, commentResp and replyResp, set by list taps and
 * cleared after a successful reply or delete. Successful comment, like, collect, follow and delete
 * results are posted on EventBus as events carrying the post or author id.
 */
package com.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ScreenManager;
import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.util.DateUtils;
import com.base.util.SharePreferenceHelper;
import com.base.util.ShareShowUtil;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.pickerimage.ScreenUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomDelDialog;
import com.base.view.BottomDialog;
import com.base.view.BottomReportDialog;
import com.base.view.EmojiView;
import com.base.view.NineGridTestLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.home.adapter.HomeDynamicDetailsAdapter;
import com.home.entry.CommentResp;
import com.home.entry.HomeDynamicDetailsResp;
import com.home.entry.HomeDynamicResp;
import com.home.entry.ImageSizeResp;
import com.home.entry.ReplyResp;
import com.home.eventbus.EbusChangeReply;
import com.home.eventbus.EbusCollect;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusEmoji;
import com.home.eventbus.EbusFollow;
import com.home.eventbus.EbusSupport;
import com.home.model.HomeModel;
import com.beltara.activity.OtherInformationActivity;
import com.beltara.model.MyModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;
import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
 * Implements OnClickListener so the back icon, menu icon and every header button are handled in
 * one onClick, switched on the view id.
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ImageView img_right;
    private View fake_status_bar;
    private EmojiView ek_bar;
    /**
     * Read from the intent extra "isSoftKey"; when true the chat field gets the keyboard as soon
     * as the screen opens.
     */
    private boolean isSoftKey = false;
    private RefreshLayout refreshLayout;
    private ListView listview;

    //头部
    private View headerView;
    private SimpleDraweeView img_head;
    private TextView txt_name;
    private TextView txt_town_name;
    private TextView txt_content;
    private TextView txt_date;
    private TextView txt_comment_num;
    private TextView text_location;
    private ImageView icon_circle_location;
    private TextView txt_browse_sum;
    private TextView txt_support_num;
    private ImageView img_gender;
    private Button btn_follow;
    private NineGridTestLayout layout_nine_grid;
    private RelativeLayout rl_share;
    private RelativeLayout rl_comment;
    private RelativeLayout rl_support;
    private RelativeLayout rl_collect;
    private ImageView img_support;
    private ImageView img_collect;
    private TextView txt_sort;
    private JzvdStd videoPlayer;

    /**
     * Backing list shared with the adapter: page 1 results replace its contents, later pages are
     * appended, and the adapter must be notified after each change.
     */
    private List<CommentResp> commentResps;
    private HomeDynamicDetailsAdapter adapter;

    /**
     * Post id from the intent; sent with the detail, comment list, new comment and report
     * requests. An empty id closes the screen in initData.
     */
    private String id;
    /**
     * One-based comment page. Refresh, sort toggling and successful posts reset it to 1; load more
     * advances it before the request.
     */
    private int page = 1;
    private int sort=1; //排序规则 1：正序 0：倒序

    /**
     * Null until the first successful detail load; acts as the gate for sharing, commenting,
     * liking, collecting, following and deleting. Its counters and flags are updated locally after
     * each toggle succeeds.
     */
    private HomeDynamicDetailsResp homeDynamicDetailsResp;
    /**
     * True means the send button replies to commentResp (and replyResp if set); false posts a
     * top-level comment. List taps set it, the comment button and a successful reply clear it.
     */
    private boolean isDefaltSend = false;
    /**
     * Comment picked by the last list tap; used as the reply target or the comment to delete.
     */
    private CommentResp commentResp;
    /**
     * Reply picked by the last child tap; null means the action targets commentResp itself.
     */
    private ReplyResp replyResp;

    private HomeModel homeModel;
    /**
     * Both bottom dialogs are created on first use and reused afterwards.
     */
    private BottomDelDialog bottomDelDialog;
    private BottomReportDialog bottomReportDialog;

    private MyModel myModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_details_activity);

        // Views must be bound before the status bar, emoji bar and intent handling below use them.
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

        // Registration here is paired with the unregister in onDestroy, so the @Subscribe methods
        // only receive events while the activity exists.
        EventBus.getDefault().register(this);
        prepareEmoji();

        // autoRefresh is called in prepareView before its refresh listener is even set, so the
        // first detail load runs later, after this call has stored id.
        initData();
    }

    /**
     * With no id the activity finishes at once and no keyboard is shown; otherwise isSoftKey
     * decides whether the chat field gets focus immediately.
     */
    private void initData(){
        isSoftKey = getIntent().getBooleanExtra("isSoftKey", false);
        id = getIntent().getStringExtra("id");
        if (StringUtils.isEmpty(id)){
            finish();
            return;
        }
        if (isSoftKey){
            showSoftKeyboard(ek_bar.getEtChat());
        }
    }

    private void prepareView(){
        fake_status_bar=findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("");
        img_right = findViewById(R.id.img_right);
        img_right.setOnClickListener(this);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.mipmap.img_memo);

        ek_bar = findViewById(R.id.ek_bar);

        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        // Starts the refresh animation whose listener below issues the first detail request.
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
        // Load more stays off until a result returns a full page of 15 or more comments.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);

        //下拉刷新监听
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            getDynamicDetails();
        });
        // 上拉加载监听
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page += 1;
            getCommentList();
        });

        // Inflated without a parent and added as the list header, so the post content scrolls
        // together with the comments.
        headerView = getLayoutInflater().inflate(R.layout.dynamic_details_header, null);
        img_head = (SimpleDraweeView)headerView.findViewById(R.id.img_head);
        img_head.setOnClickListener(this);

        txt_name = (TextView)headerView.findViewById(R.id.txt_name);
        videoPlayer = (JzvdStd)headerView.findViewById(R.id.videoPlayer);
        txt_town_name = (TextView)headerView.findViewById(R.id.txt_town_name);
        txt_content = (TextView)headerView.findViewById(R.id.txt_content);
        txt_date = (TextView)headerView.findViewById(R.id.txt_date);
        txt_comment_num = (TextView)headerView.findViewById(R.id.txt_comment_num);
        text_location = (TextView)headerView.findViewById(R.id.text_location);
        icon_circle_location = (ImageView)headerView.findViewById(R.id.icon_circle_location);
        txt_browse_sum = (TextView)headerView.findViewById(R.id.txt_browse_sum);
        txt_support_num = (TextView)headerView.findViewById(R.id.txt_support_num);
        img_gender = (ImageView)headerView.findViewById(R.id.img_gender);
        btn_follow = (Button)headerView.findViewById(R.id.btn_follow);
        btn_follow.setOnClickListener(this);
        btn_follow.setSelected(false);

        layout_nine_grid = (NineGridTestLayout)headerView.findViewById(R.id.layout_nine_grid);
        layout_nine_grid.setIsShowAll(true);

        rl_share = (RelativeLayout)headerView.findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        rl_comment = (RelativeLayout)headerView.findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);
        rl_support = (RelativeLayout)headerView.findViewById(R.id.rl_support);
        rl_support.setOnClickListener(this);
        rl_collect = (RelativeLayout)headerView.findViewById(R.id.rl_collect);
        rl_collect.setOnClickListener(this);
        img_support = (ImageView)headerView.findViewById(R.id.img_support);
        img_support.setSelected(false);
        img_collect = (ImageView)headerView.findViewById(R.id.img_collect);
        img_collect.setSelected(false);
        txt_sort = (TextView)headerView.findViewById(R.id.txt_sort);
        txt_sort.setOnClickListener(this);

        // In reply mode nothing is sent unless a comment was picked; otherwise a top-level comment
        // is posted. reset runs only after the send methods have already read the field's text.
        ek_bar.getBtnSend().setOnClickListener((View v) ->{
            if (isDefaltSend){
                if (commentResp != null){
                    getReplyComment();
                }
            }else{
                getSendDynamicComment();
            }
            ek_bar.reset();
        });

        //软键盘发送
        ek_bar.getEtChat().setOnEditorActionListener(((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (isDefaltSend){
                    if (commentResp != null){
                        getReplyComment();
                    }
                }else{
                    getSendDynamicComment();
                }
                ek_bar.reset();
            }
            return false;
        }));

        commentResps = new ArrayList<>();
        adapter = new HomeDynamicDetailsAdapter(this, commentResps);
        // comment is the parent comment and reply the tapped reply. Before the detail has loaded
        // the tap is ignored.
        adapter.childItemClickListener(((comment, reply) -> {
            if (comment != null){
                if (homeDynamicDetailsResp == null){
                    return;
                }
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                replyResp = reply;
                commentResp = comment;
                Account account = SharePreferenceHelper.GetAccount(this);
                // Ownership is decided by comparing nick names: tapping your own reply opens the
                // delete dialog with type 2, any other reply turns the field into a reply to that
                // nick name. Reply mode and the keyboard are set in both cases.
                if (replyResp.getNick_name().equals(account.getNick_name())){
                    delDialog(2);
                }else{
                    ek_bar.getEtChat().setText("");
                    ek_bar.getEtChat().setHint("回复：" + replyResp.getNick_name());
                }
                isDefaltSend = true;
                showKeyboard(this, ek_bar.getEtChat());
            }
        }));
        // Unlike the child listener this one does not wait for the detail. Your own comment opens
        // delete type 1, another's sets the reply hint, and replyResp is cleared so the reply
        // addresses the comment itself.
        adapter.parentItemClickListener(((comment, reply) -> {
            if (comment != null){
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                commentResp = comment;
                Account account = SharePreferenceHelper.GetAccount(this);
                if (commentResp.getNick_name().equals(account.getNick_name())){
                    delDialog(1);
                }else{
                    ek_bar.getEtChat().setText("");
                    ek_bar.getEtChat().setHint("回复：" + commentResp.getNick_name());
                }
                isDefaltSend = true;
                replyResp = null;
                showKeyboard(this, ek_bar.getEtChat());
            }
        }));
        listview = (ListView) findViewById(com.zhihu.matisse.R.id.listview);
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);


        myModel = new MyModel(this);

        homeModel = new HomeModel(this);
        // Both the refresh and load-more indicators end on every result, success or not. On
        // success the embedded comments replace the list, e.g. 15 comments enable load more and 14
        // disable it, then the sort label and header are refreshed.
        homeModel.getDynamicDetailsListener(((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0){
                if (data != null){
                    homeDynamicDetailsResp = data;
                    if (data.getComment_info() != null){
                        commentResps.clear();
                        commentResps.addAll(data.getComment_info());
                        if (data.getComment_info().size() >= 15){
                            refreshLayout.setEnableLoadMore(true);
                        }else{
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }else{
                        refreshLayout.setEnableLoadMore(false);
                    }
                    if (sort == 1){
                        txt_sort.setText("正序");
                    }else{
                        txt_sort.setText("倒序");
                    }
                    prepareData();
                }else{
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.notifyDataSetChanged();
            }
        }));
        // On success the field returns to the top-level hint, the local comment count goes up by
        // one (4 becomes 5) without refetching the detail, the change is broadcast, and the
        // comments reload from page 1.
        homeModel.getSendDynamicCommentListener(((code, message) -> {
            hideLoading();
            if (code == 0){
                ek_bar.getEtChat().setText("");
                ek_bar.getEtChat().setHint("写评论...");
                ToastUtil.toastShow(this, "评论成功");
                homeDynamicDetailsResp.setComment_num(homeDynamicDetailsResp.getComment_num() + 1);
                txt_comment_num.setText("" + homeDynamicDetailsResp.getComment_num());
                EventBus.getDefault().post(new EbusComment(homeDynamicDetailsResp.getDynamic_id()));
                page = 1;
                getCommentList();
            }else{
                ToastUtil.toastShow(this, message);
            }
        }));
        homeModel.getCommentListener(((code, message, data) -> {
            // Load more ends on every result; a failed one takes back the page it advanced.
            refreshLayout.finishLoadMore();
            if (code == 0){
                if (data != null){
                    // Page 1 replaces the list so a reload after posting, sorting or deleting does
                    // not duplicate entries; later pages append.
                    if (page == 1){
                        commentResps.clear();
                    }
                    commentResps.addAll(data);
                    adapter.notifyDataSetChanged();
                    // A page with fewer than 15 items is treated as the last one.
                    if (data.size() >= 15){
                        refreshLayout.setEnableLoadMore(true);
                    }else{
                        refreshLayout.setEnableLoadMore(false);
                    }
                }else{
                    refreshLayout.setEnableLoadMore(false);
                }
                if (sort == 1){
                    txt_sort.setText("正序");
                }else{
                    txt_sort.setText("倒序");
                }
            }else if (page > 1){
                page -= 1;
            }
        }));
        // The outcome is read from the icon's current state: a selected icon means the request
        // removed the like, so the count drops by one (10 to 9) and is_support becomes 0;
        // otherwise it rises by one. The new state and count are then broadcast.
        homeModel.getSupportListener(((code, message, data) -> {
            if (code == 0){
                if (img_support.isSelected()){
                    img_support.setSelected(false);
                    homeDynamicDetailsResp.setSupport_num(homeDynamicDetailsResp.getSupport_num() - 1);
                    homeDynamicDetailsResp.setIs_support(0);
                    ToastUtil.toastShow(this, "取消点赞");
                }else{
                    img_support.setSelected(true);
                    homeDynamicDetailsResp.setSupport_num(homeDynamicDetailsResp.getSupport_num() + 1);
                    homeDynamicDetailsResp.setIs_support(1);
                    ToastUtil.toastShow(this, "点赞成功");
                }
                EventBus.getDefault().post(new EbusSupport(homeDynamicDetailsResp.getDynamic_id(), homeDynamicDetailsResp.getIs_support(), homeDynamicDetailsResp.getSupport_num()));
                txt_support_num.setText("" + homeDynamicDetailsResp.getSupport_num());
            }else{
                ToastUtil.toastShow(this, message);
            }
        }));
        // Toggles the same way as likes but without a counter. The EbusCollect event is posted
        // even on failure, then carrying the unchanged flag.
        homeModel.getCollectListener(((code, message) -> {
            if (code == 0){
                if (img_collect.isSelected()){
                    img_collect.setSelected(false);
                    homeDynamicDetailsResp.setIs_collect(0);
                    ToastUtil.toastShow(this, "取消收藏");
                }else{
                    img_collect.setSelected(true);
                    homeDynamicDetailsResp.setIs_collect(1);
                    ToastUtil.toastShow(this, "收藏成功");
                }
            }else{
                ToastUtil.toastShow(this, message);
            }
            EventBus.getDefault().post(new EbusCollect(homeDynamicDetailsResp.getDynamic_id(), homeDynamicDetailsResp.getIs_collect()));
        }));
        // The follow state lives on the button: selected means already following. The event is
        // keyed by the author's user id, not the post id, and is posted on failure as well.
        homeModel.getFollowListener(((code, message) -> {
            if (code == 0){
                if (btn_follow.isSelected()){
                    btn_follow.setSelected(false);
                    btn_follow.setText("关注");
                    homeDynamicDetailsResp.setIs_follow(0);
                    ToastUtil.toastShow(this, "取消关注");
                }else{
                    btn_follow.setSelected(true);
                    btn_follow.setText("已关注");
                    homeDynamicDetailsResp.setIs_follow(1);
                    ToastUtil.toastShow(this, "关注成功");
                }
            }else{
                ToastUtil.toastShow(this, message);
            }
            EventBus.getDefault().post(new EbusFollow(homeDynamicDetailsResp.getUser_id(), homeDynamicDetailsResp.getIs_follow()));
        }));
        // After a successful reply the comments reload from page 1 and reply mode ends, clearing
        // both targets so the next send posts a top-level comment.
        homeModel.getReplyCommentListener(((code, message, data) -> {
            hideLoading();
            if (code == 0){
                ek_bar.getEtChat().setText("");
                ek_bar.getEtChat().setHint("写评论...");
                ToastUtil.toastShow(this, "评论成功");
                page = 1;
                getCommentList();
                isDefaltSend = false;
                commentResp = null;
                replyResp = null;
            }else{
                ToastUtil.toastShow(this, message);
            }
        }));
        // The server message is shown whatever the code; on success the deletion is broadcast and
        // the screen closes.
        homeModel.getDelListener(((code, message) -> {
            ToastUtil.toastShow(this, message);
            if (code == 0){
                EventBus.getDefault().post(new EbusDelDynamic(homeDynamicDetailsResp.getDynamic_id()));
                finish();
            }
        }));
        // A deleted comment is removed from the local list by object without reloading, which
        // relies on commentResp still being the same instance held in the list.
        homeModel.getDelCommentListener(((code, message) -> {
            ToastUtil.toastShow(this, message);
            if (code == 0){
                commentResps.remove(commentResp);
                adapter.notifyDataSetChanged();
                commentResp = null;
                replyResp = null;
            }
        }));
        // A deleted reply sits inside its parent comment, so the whole first page is reloaded
        // instead of editing the list.
        homeModel.getDelReplyListener(((code, message) -> {
            ToastUtil.toastShow(this, message);
            if (code == 0){
                page = 1;
                getCommentList();
                commentResp = null;
                replyResp = null;
            }
        }));

    }

    /**
     * Builds one page set of the default emojis for the keyboard bar and attaches a filter that
     * draws emoji characters typed into the chat field as images.
     */
    private void prepareEmoji(){
        ArrayList<EmojiBean> emojiArray = new ArrayList<>();
        Collections.addAll(emojiArray, DefEmoticons.getDefEmojiArray());

        EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

                // The delete cell sends a KEYCODE_DEL key-down to the field, so it removes the
                // character before the cursor as a hardware backspace would.
                if (isDelBtn) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    ek_bar.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, event);

                } else {
                    if (o == null) {
                        return;
                    }
                    String content = null;
                    // Only EmojiBean items carry insertable text, taken from their emoji field.
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }

                    // Inserting at the selection start puts the emoji at the cursor rather than at
                    // the end of the text.
                    int index = ek_bar.getEtChat().getSelectionStart();
                    Editable editable = ek_bar.getEtChat().getText();
                    editable.insert(index, content);

                }
            }
        };

        // Binds each grid cell: the delete cell gets the delete icon, the rest their emoji icon,
        // and every cell's click goes to the click listener above with actionType 0.
        EmoticonDisplayListener emoticonDisplayListener = new EmoticonDisplayListener() {
            @Override
            public void onBindView(final int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, final Object object, final boolean isDelBtn) {
                final EmojiBean emojiBean = (EmojiBean) object;
                if (null == emojiBean && !isDelBtn) {
                    return;
                }
                viewHolder.ly_root.setBackgroundResource(com.keyboard.view.R.drawable.bg_emoticon);
                if (isDelBtn) {
                    viewHolder.iv_emoticon.setImageResource(R.mipmap.img_emoji_del);
                } else {
                    viewHolder.iv_emoticon.setImageResource(emojiBean.icon);
                }

                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emoticonClickListener.onEmoticonClick(emojiBean, 0, isDelBtn);
                    }
                });
            }
        };

        PageViewInstantiateListener pageViewInstantiateListener = new PageViewInstantiateListener<EmoticonPageEntity>() {
            @Override
            public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                // The page view is built once per page entity and stored on it with setRootView,
                // so later instantiations return the cached view.
                if (pageEntity.getRootView() == null) {
                    EmoticonPageView pageView = new EmoticonPageView(container.getContext());
                    // The page's row value is used as the grid's column count, so the setRow(7)
                    // below yields 7 columns per page.
                    pageView.setNumColumns(pageEntity.getRow());
                    pageEntity.setRootView(pageView);
                    try {
                        EmoticonsAdapter adapter = new EmoticonsAdapter(container.getContext(), pageEntity, null);
                        adapter.setOnDisPlayListener(emoticonDisplayListener);
                        pageView.getEmoticonsGridView().setAdapter(adapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return pageEntity.getRootView();
            }
        };
        // Three lines of seven emojis per page, with the delete cell placed last on each page and
        // the expression icon on the set's tab.
        EmoticonPageSetEntity xhsPageSetEntity = new EmoticonPageSetEntity.Builder<EmoticonPageEntity>()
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

        //监听edittext,将输入的表情显示为图片
        class EmojiFilter extends EmoticonFilter {
            /**
             * Cached icon size in pixels; -1 means not measured yet, and the first filter call
             * sets it from the field's font height.
             */
            private int emojiSize = -1;
            @Override
            public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
                emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emojiSize;
                // Old EmojiSpans from start to the end of the text are removed first so that
                // re-filtering the same text does not stack spans.
                clearSpan(editText.getText(), start, text.toString().length());
                // The matcher sees only the text from start onward, so each match position is
                // shifted back by start when the span is set.
                Matcher m = EmojiDisplay.getMatcher(text.toString().substring(start, text.toString().length()));
                if (m != null) {
                    while (m.find()) {
                        // The drawable name comes from the match's first code point in hex, e.g.
                        // code point 0x1f600 looks up "emoji_0x1f600". When no drawable is found
                        // the character stays as plain text.
                        String emojiHex = Integer.toHexString(Character.codePointAt(m.group(), 0));
                        Drawable drawable = getDrawable(editText.getContext(), "emoji_0x" + emojiHex);
                        if (drawable != null){
                            int itemHeight, itemWidth;
                            // The intrinsic drawable size is used only if the font height
                            // measurement itself returned -1.
                            if (emojiSize == -1) {
                                itemHeight = drawable.getIntrinsicHeight();
                                itemWidth = drawable.getIntrinsicWidth();
                            } else {
                                itemHeight = emojiSize;
                                itemWidth = emojiSize;
                            }
                            drawable.setBounds(0, 0, itemHeight, itemWidth);
                            EmojiSpan imageSpan = new EmojiSpan(drawable);
                            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start is
                            // taken into the span while text inserted at its end is not.
                            editText.getText().setSpan(imageSpan, m.start() + start, m.end() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            /**
             * Nothing is removed when start equals end, i.e. the changed region is empty.
             */
            private void clearSpan(Spannable spannable, int start, int end) {
                if (start == end) {
                    return;
                } else {
                    EmojiSpan spans[] = spannable.getSpans(start, end, EmojiSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        spannable.removeSpan(spans[i]);
                    }
                }
            }
        }
        ek_bar.getEtChat().addEmoticonFilter(new EmojiFilter());
    }

    /**
     * Fills the header from homeDynamicDetailsResp; called only from the detail callback, and does
     * nothing while the detail is null.
     */
    private void prepareData(){
        if (homeDynamicDetailsResp != null){
            // Both branches call the image loader, so the head view is updated on every load, with
            // an empty URL when the post has none.
            if (StringUtils.isNotEmpty(homeDynamicDetailsResp.getHead_url())){
                BeeFrameworkApp.getInstance().lodingImage(homeDynamicDetailsResp.getHead_url(),img_head);
            }else{
                BeeFrameworkApp.getInstance().lodingImage("",img_head);
            }
            txt_name.setText(homeDynamicDetailsResp.getNick_name());
            // Gender "1" (ignoring case) shows the boy icon, any other non-null value the girl
            // icon, and null hides the icon.
            if (homeDynamicDetailsResp.getGender() != null){
                img_gender.setVisibility(View.VISIBLE);
                if (homeDynamicDetailsResp.getGender().equalsIgnoreCase("1")) {
                    img_gender.setImageResource(R.mipmap.icon_boy_gender);
                }else{
                    img_gender.setImageResource(R.mipmap.icon_girl_gender);
                }
            }else{
                img_gender.setVisibility(View.GONE);
            }
            // An empty town is replaced by a fixed placeholder label.
            if (StringUtils.isEmpty(homeDynamicDetailsResp.getTown())){
                txt_town_name.setText("火星");
            }else{
                txt_town_name.setText(homeDynamicDetailsResp.getTown());
            }
            txt_date.setText(DateUtils.getStandardDate(homeDynamicDetailsResp.getTime()));
            txt_content.setText(homeDynamicDetailsResp.getContent());
            if (homeDynamicDetailsResp.getImage_url() != null && homeDynamicDetailsResp.getImage_url().size() > 0){
                layout_nine_grid.setVisibility(View.VISIBLE);
                List<String> list = new ArrayList<>();
                list.addAll(homeDynamicDetailsResp.getImage_url());
                LinearLayout.LayoutParams params;
                // Worked example at density 2, so maxWidth 480 and maxHeight 400: a 1000x2000
                // image is tall and over 400, ratio 0.2, giving 200x400; 1200x600 is wide and over
                // 480, ratio 0.4, giving 480x240; 600x600 becomes 400x400. After the first branch
                // scales a tall image, width is under height, so the second branch cannot fire.
                if (list.size() == 1) {
                    int width = 0;
                    int height = 0;
                    String imageSize = homeDynamicDetailsResp.getImage_size();
                    // Gson returns null for a null or empty image_size, and then the full grid width
                    // and 200dp height are used without setting a single image size.
                    ImageSizeResp imageSizeResp = new Gson().fromJson(imageSize, ImageSizeResp.class);
                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                    height = ScreenUtil.dip2px(200);
                    if (imageSizeResp != null) {
                        width = imageSizeResp.getWidth();
                        height = imageSizeResp.getHeight();
                        int maxWidth = ScreenUtil.dip2px(240);
                        int maxHeight = ScreenUtil.dip2px(200);
                        if (height > width && height > maxHeight) {
                            double ratio = 1.0d * maxHeight / height;
                            width = (int) (width * ratio);
                            height = maxHeight;
                        }
                        if (width > height && width > maxWidth) {
                            double ratio = 1.0d * maxWidth / width;
                            height = (int) (height * ratio);
                            width = maxWidth;
                        }
                        if (height == width && height > maxHeight) {
                            height = maxHeight;
                            width = maxHeight;
                        }
                        layout_nine_grid.setSingleImageSize(width, height);
                    }
                    params = new LinearLayout.LayoutParams(width, height);
                }else{
                    int width = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(103);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 3);
                }
                layout_nine_grid.setLayoutParams(params);
                layout_nine_grid.setUrlList(list);
            }else{
                layout_nine_grid.setVisibility(View.GONE);
            }
            // The video uses the same image_size field and the same clamping as a single image;
            // without a size it falls back to screen width minus 20dp by 160dp.
            if (!TextUtils.isEmpty(homeDynamicDetailsResp.getVedio_url())){
                videoPlayer.setVisibility(View.VISIBLE);
                int width = 0;
                int height = 0;
                String imageSize = homeDynamicDetailsResp.getImage_size();
                ImageSizeResp imageSizeResp = new Gson().fromJson(imageSize, ImageSizeResp.class);
                width = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(20);
                height = ScreenUtil.dip2px(160);
                if (imageSizeResp != null) {
                    width = imageSizeResp.getWidth();
                    height = imageSizeResp.getHeight();
                    int maxWidth = ScreenUtil.dip2px(240);
                    int maxHeight = ScreenUtil.dip2px(200);
                    if (height > width && height > maxHeight) {
                        double ratio = 1.0d * maxHeight / height;
                        width = (int) (width * ratio);
                        height = maxHeight;
                    }
                    if (width > height && width > maxWidth) {
                        double ratio = 1.0d * maxWidth / width;
                        height = (int) (height * ratio);
                        width = maxWidth;
                    }
                    if (height == width && height > maxHeight) {
                        height = maxHeight;
                        width = maxHeight;
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                videoPlayer.setLayoutParams(params);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setUp(homeDynamicDetailsResp.getVedio_url(), "", 0);
                // The thumbnail URL is the video URL with a fixed processing query appended.
                String thumb = homeDynamicDetailsResp.getVedio_url() + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast";
                BeeFrameworkApp.getInstance().lodingImage(this, thumb, videoPlayer.thumbImageView);
            }else{
                videoPlayer.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the location row's space in the layout when there
            // is no location.
            if (StringUtils.isEmpty(homeDynamicDetailsResp.getLocation())){
                text_location.setText("");
                text_location.setVisibility(View.INVISIBLE);
                icon_circle_location.setVisibility(View.INVISIBLE);
            }else{
                text_location.setText(homeDynamicDetailsResp.getLocation());
                text_location.setVisibility(View.VISIBLE);
                icon_circle_location.setVisibility(View.VISIBLE);
            }
            txt_browse_sum.setText("浏览" + homeDynamicDetailsResp.getBrowse_num());
            // Zero counts show a word label instead of the number "0".
            if (homeDynamicDetailsResp.getComment_num() > 0){
                txt_comment_num.setText("" + homeDynamicDetailsResp.getComment_num());
            }else{
                txt_comment_num.setText("评论");
            }
            if (homeDynamicDetailsResp.getSupport_num() > 0){
                txt_support_num.setText("" + homeDynamicDetailsResp.getSupport_num());
            }else{
                txt_support_num.setText("赞");
            }
            // Any nonzero flag counts as set for the like, collect and follow states.
            if (homeDynamicDetailsResp.getIs_support() == 0){
                img_support.setSelected(false);
            }else{
                img_support.setSelected(true);
            }
            if (homeDynamicDetailsResp.getIs_collect() == 0){
                img_collect.setSelected(false);
            }else{
                img_collect.setSelected(true);
            }
            if (homeDynamicDetailsResp.getIs_follow() == 0){
                btn_follow.setSelected(false);
                btn_follow.setText("关注");
            }else{
                btn_follow.setSelected(true);
                btn_follow.setText("已关注");
            }
            // The follow button is hidden on your own post. With no stored account its visibility
            // is left as it was.
            Account account = SharePreferenceHelper.GetAccount(this);
            if (account != null){
                if (homeDynamicDetailsResp.getUser_id().equals(account.getUser_id())){
                    btn_follow.setVisibility(View.GONE);
                }else{
                    btn_follow.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * The result arrives in the detail callback registered in prepareView, which also replaces the
     * comment list.
     */
    private void getDynamicDetails(){
        homeModel.getDynamicDetails(id, sort);
    }

    /**
     * The keyboard is dismissed even when the text turns out empty, in which case no request or
     * loading indicator follows. The loading indicator started here is hidden in the reply
     * callback.
     */
    private void getReplyComment(){
        if (commentResp == null){
            return;
        }
        dismissSoftKeyboard();
        String comment = ek_bar.getEtChat().getText().toString();
        if (StringUtils.isEmpty(comment)){
            return;
        }
        String reply_id = "";
        String comment_id=commentResp.getComment_id();
        // Replying to a reply sends that reply's id and comment id. An empty reply_id
        // addresses the comment itself.
        if (replyResp != null){
            reply_id = replyResp.getReply_id();
            comment_id = replyResp.getComment_id();
        }
        showLoading();
        homeModel.getReplyComment(comment_id, reply_id, comment);
    }

    /**
     * Posts to the post id from the intent; the loading indicator started here is hidden in the
     * send-comment callback.
     */
    private void getSendDynamicComment(){
        if (homeDynamicDetailsResp == null){
            return;
        }
        dismissSoftKeyboard();
        String comment = ek_bar.getEtChat().getText().toString();
        if (StringUtils.isEmpty(comment)){
            return;
        }
        showLoading();
        homeModel.getSendDynamicComment(id, comment);
    }

    /**
     * Before the detail has loaded, load more, the sort toggle and the post-send reloads request
     * nothing.
     */
    private void getCommentList(){
        if (homeDynamicDetailsResp == null){
            return;
        }
        homeModel.getCommentList(id, page, sort);
    }

    /**
     * type 1 adds the like and 0 removes it; onClick picks it from the icon's current state.
     */
    private void getSupport(int type){
        if (homeDynamicDetailsResp == null){
            return;
        }
        homeModel.getSupport(homeDynamicDetailsResp.getDynamic_id(), type);
    }

    private void getCollect(int type){
        if (homeDynamicDetailsResp == null){
            return;
        }
        homeModel.getCollect(homeDynamicDetailsResp.getDynamic_id(), type);
    }

    /**
     * Follow requests target the author's user id rather than the post.
     */
    private void getFollow(int type){
        if (homeDynamicDetailsResp == null){
            return;
        }
        homeModel.getFollow(homeDynamicDetailsResp.getUser_id(), type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_follow:
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                // A selected button means already following, so it sends 0 to unfollow; otherwise
                // 1.
                if (btn_follow.isSelected()){
                    getFollow(0);
                }else{
                    getFollow(1);
                }
                break;
            case R.id.img_back:
                // The keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                dismissSoftKeyboard(this);
                finish();
                break;
            // Opens the author's profile, passing the author id as the "user_id" extra.
            case R.id.img_head:
                if (homeDynamicDetailsResp == null){
                    return;
                }
                Intent intent1 = new Intent(this, OtherInformationActivity.class);
                intent1.putExtra("user_id", homeDynamicDetailsResp.getUser_id());
                startActivity(intent1);
                break;
            // The menu icon offers deletion (type 0) on your own post, decided by comparing the
            // author id with the account id, and reporting on anyone else's.
            case R.id.img_right:
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                if (homeDynamicDetailsResp == null){
                    return;
                }
                Account account = SharePreferenceHelper.GetAccount(this);
                if (account != null){
                    if (homeDynamicDetailsResp.getUser_id().equals(account.getUser_id())){
                        delDialog(0);
                    }else{
                        ReportDialog();
                    }
                }
                break;
            // Not gated on the detail here; getCollect itself returns early while the detail is
            // null.
            case R.id.rl_collect:
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                if (img_collect.isSelected()){
                    getCollect(0);
                }else{
                    getCollect(1);
                }
                break;
            // Switches the bar back to top-level comment mode, clearing any reply hint left by a
            // list tap.
            case R.id.rl_comment:
                if (homeDynamicDetailsResp == null){
                    return;
                }
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                ek_bar.getEtChat().setText("");
                ek_bar.getEtChat().setHint("写评论...");
                isDefaltSend = false;
                showKeyboard(this, ek_bar.getEtChat());
                break;
            case R.id.rl_share:
                if (homeDynamicDetailsResp == null){
                    return;
                }
                // The share helper takes the list-item type, so the detail's fields are copied
                // across, with the numeric counts turned into strings.
                HomeDynamicResp homeDynamicResp = new HomeDynamicResp();
                homeDynamicResp.setBrowse_num("" + homeDynamicDetailsResp.getBrowse_num());
                homeDynamicResp.setCategory_id(homeDynamicDetailsResp.getCategory_id());
                homeDynamicResp.setCategory_name(homeDynamicDetailsResp.getCategory_name());
                homeDynamicResp.setComment_num("" + homeDynamicDetailsResp.getComment_num());
                homeDynamicResp.setContent(homeDynamicDetailsResp.getContent());
                homeDynamicResp.setGender(homeDynamicDetailsResp.getGender());
                homeDynamicResp.setNick_name(homeDynamicDetailsResp.getNick_name());
                homeDynamicResp.setDynamic_id(homeDynamicDetailsResp.getDynamic_id());
                homeDynamicResp.setHead_url(homeDynamicDetailsResp.getHead_url());
                homeDynamicResp.setImage_url(homeDynamicDetailsResp.getImage_url());
                homeDynamicResp.setTown(homeDynamicDetailsResp.getTown());
                homeDynamicResp.setTime(homeDynamicDetailsResp.getTime());
                homeDynamicResp.setUser_id(homeDynamicDetailsResp.getUser_id());
                showDialog(homeDynamicResp);
                break;
            case R.id.rl_support:
                if (!SharePreferenceHelper.IsLogin(this)){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                if (img_support.isSelected()){
                    getSupport(0);
                }else{
                    getSupport(1);
                }
                break;
            case R.id.txt_sort:
                // Toggles between 1 (ascending) and 0 (descending), then reloads the comments in
                // the new order from page 1.
                if (sort == 0){
                    sort = 1;
                }else{
                    sort = 0;
                }
                page = 1;
                getCommentList();
                break;
        }
    }

    /**
     * A new share dialog is built on each call; each of the four targets shares the post and then
     * closes the dialog.
     */
    private void showDialog(HomeDynamicResp dynamicResp){
        BottomDialog dialog = new BottomDialog(this, R.style.dialog);
        dialog.show();

        dialog.li_wechat.setOnClickListener(v -> {
            ShareShowUtil.showShare(this, Wechat.NAME, dynamicResp);
            dialog.dismiss();
        });
        dialog.li_pyq.setOnClickListener(v -> {
            ShareShowUtil.showShare(this, WechatMoments.NAME, dynamicResp);
            dialog.dismiss();
        });
        dialog.li_qq.setOnClickListener(v -> {
            ShareShowUtil.showShare(this, QQ.NAME, dynamicResp);
            dialog.dismiss();
        });
        dialog.li_qz.setOnClickListener(v -> {
            ShareShowUtil.showShare(this, QZone.NAME, dynamicResp);
            dialog.dismiss();
        });
        dialog.tv_cancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * The report dialog is reused, but its listeners are set again on every show. Each option
     * sends a reason code from 1 to 6.
     */
    private void ReportDialog(){
        if (bottomReportDialog == null){
            bottomReportDialog = new BottomReportDialog(this);
        }
        bottomReportDialog.show();
        bottomReportDialog.tv_cancel.setOnClickListener(v -> bottomReportDialog.dismiss());
        bottomReportDialog.li_harass.setOnClickListener(v -> {
            bottomReportDialog.dismiss();
            getReport(1);
        });
        bottomReportDialog.li_pornographic.setOnClickListener(v -> {
            bottomReportDialog.dismiss();
            getReport(2);
        });
        bottomReportDialog.li_information.setOnClickListener(v -> {
            bottomReportDialog.dismiss();
            getReport(3);
        });
        bottomReportDialog.li_embezzlement.setOnClickListener(v -> {
            bottomReportDialog.dismiss();
            getReport(4);
        });
        bottomReportDialog.li_garbage.setOnClickListener(v -> {
            bottomReportDialog.dismiss();
            getReport(5);
        });
        bottomReportDialog.li_other.setOnClickListener(v -> {
            bottomReportDialog.dismiss();
            getReport(6);
        });
    }

    //type:0：删除动态 1：删除评论 2：删除回复
    private void delDialog(int type){
        // The delete listener is replaced on each call, so the captured type always matches the
        // latest request. Nothing is deleted unless the detail has loaded, and types 1 and 2 also
        // need their stored target.
        if (bottomDelDialog == null) {
            bottomDelDialog = new BottomDelDialog(this);
        }
        bottomDelDialog.show();

        bottomDelDialog.li_del.setOnClickListener(v -> {
            bottomDelDialog.dismiss();
            if (homeDynamicDetailsResp != null){
                if (type == 0){
                    homeModel.getDelDynamic(homeDynamicDetailsResp.getDynamic_id());
                }else if(type == 1){
                    if (commentResp != null){
                        homeModel.getDelComment(commentResp.getComment_id());
                    }
                }else{
                    if (replyResp != null){
                        homeModel.getDelReply(replyResp.getReply_id());
                    }
                }
            }
        });
        bottomDelDialog.tv_cancel.setOnClickListener(v -> bottomDelDialog.dismiss());
    }

    /**
     * Reports the current post id with the chosen reason and a fixed kind of 2; the listener shows
     * the server's message whatever the code.
     */
    private void getReport(int type){
        myModel.getReport(id, type, 2);
        myModel.getReportListener((code, message) -> ToastUtil.toastShow(this, message));
    }

    /**
     * 判断键盘是否开着
     */
    private boolean isKeyboardShown(View rootView) {
        // Treats the window as having a keyboard when the visible frame ends more than 100dp above
        // the root view's bottom, e.g. more than 300px at density 3.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(Activity context){
        if (context == null){
            return;
        }
        // peekDecorView does not create the decor view; without a decor view or window token there
        // is no window to hide the keyboard from.
        View v = context.getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null){
            InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /* 打开键盘
     * @param context
     * @param view    :需要获取焦点的 view 比如：EditText
     */
    private void showKeyboard(Activity context, View view){
        // The view is made focusable and focused first because showSoftInput only opens the
        // keyboard for the view that has focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void getEmoji(EbusEmoji event){
        // Every instance subscribes, so only the one that ScreenManager reports as the current
        // activity edits its field.
        if (event != null){
            Activity activity = ScreenManager.getScreenManager().currentActivity();
            if (activity.getClass().equals(DynamicDetailsActivity.class)){
                if (event.isIsdel()){
                    String text = ek_bar.getEtChat().getText().toString();
                    // 一个表情占两个字符
                    if (text.length() >= 2){
                        // Removes the last two characters of the text whatever the cursor
                        // position, and does nothing when fewer than two remain.
                        ek_bar.getEtChat().setText(text.substring(0, text.length() - 2));
                    }
                }else{
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(ek_bar.getEtChat().getText().toString());
                    stringBuffer.append(event.getEmojiString());
                    // Appends the emoji at the end of the text, not at the cursor, then the
                    // selection is moved to the end.
                    ek_bar.getEtChat().setText(stringBuffer.toString());
                }
                ek_bar.getEtChat().setSelection(ek_bar.getEtChat().getText().length());
            }
        }
    }

    @Subscribe
    public void EbusDelReply(EbusChangeReply event){
        if (event != null){
            // A change event from elsewhere reloads the comments from page 1 so edited replies
            // show up here.
            if (event.isChange()){
                page = 1;
                getCommentList();
            }
        }
    }

}
