// Stand-in for XhsEmoticonsKeyboard's XhsEmoticonsKeyBoard (sj.keyboard), written from the app's callers (the
// app's comment bar extends it): an input bar with an emoticon panel.
package sj.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * A bar with the emoticon button (showing the first page set's icon), the text field and the send button, over a
 * panel that pages through the emoticon pages. The emoticon button opens the panel in place of the soft keyboard,
 * or closes it again; touching the text field closes it. reset() closes the panel and the soft keyboard.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout {

    private final ImageView mBtnFace;
    private final EmoticonsEditText mEtChat;
    private final Button mBtnSend;
    private final ViewPager mPanel;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF7F7F7);
        int pad = dp(6);
        bar.setPadding(pad, pad, pad, pad);

        mBtnFace = new ImageView(context);
        mBtnFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPanel.getVisibility() == VISIBLE) {
                    mPanel.setVisibility(GONE);
                    mEtChat.requestFocus();
                    inputMethodManager().showSoftInput(mEtChat, 0);
                } else {
                    hideSoftKeyboard();
                    mPanel.setVisibility(VISIBLE);
                }
            }
        });
        bar.addView(mBtnFace, new LayoutParams(dp(32), dp(32)));

        mEtChat = new EmoticonsEditText(context);
        mEtChat.setInputType(InputType.TYPE_CLASS_TEXT);
        mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEtChat.setMaxLines(4);
        mEtChat.setHorizontallyScrolling(false);
        mEtChat.setBackgroundColor(Color.WHITE);
        mEtChat.setPadding(pad, pad, pad, pad);
        mEtChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanel.setVisibility(GONE);
            }
        });
        LayoutParams etParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        etParams.leftMargin = pad;
        etParams.rightMargin = pad;
        bar.addView(mEtChat, etParams);

        mBtnSend = new Button(context);
        mBtnSend.setText("发送");
        bar.addView(mBtnSend, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPanel = new ViewPager(context);
        mPanel.setId(View.generateViewId());
        mPanel.setBackgroundColor(0xFFEBECED);
        mPanel.setVisibility(GONE);
        addView(mPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideSoftKeyboard() {
        inputMethodManager().hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public void reset() {
        hideSoftKeyboard();
        mPanel.setVisibility(GONE);
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        List<EmoticonPageSetEntity> sets = pageSetAdapter.getPageSetEntityList();
        int icon = sets.isEmpty() ? 0 : sets.get(0).getIconUri();
        if (icon != 0) {
            mBtnFace.setImageResource(icon);
        }
        mPanel.setAdapter(pageSetAdapter);
    }
}
