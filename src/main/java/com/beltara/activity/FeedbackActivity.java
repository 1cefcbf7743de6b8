/*
 * Collects free-text feedback and submits it through MyModel. A text watcher makes the submit
 * button clickable and selected only while the field holds text. addSubmitFeedback() checks the
 * text again, shows a loading indicator and sends the request. The listener registered in
 * prepareView() hides the indicator, toasts the server message and closes the screen on code 0.
 */
package com.beltara.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessListener;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.beltara.model.MyModel;
import com.zalnelix.app.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private View fake_status_bar;
    private TextView mTxtSubmit;
    private EditText mEditContent;
    private MyModel myModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("意见反馈");

        fake_status_bar = findViewById(R.id.fake_status_bar);
        mTxtSubmit = (TextView) findViewById(R.id.txt_submit);
        mTxtSubmit.setOnClickListener(this);
        // Submit starts unclickable because the field starts empty. The selected state is always
        // set to the same value as clickable, here and in the watcher.
        mTxtSubmit.setClickable(false);
        mTxtSubmit.setSelected(false);
        mEditContent = (EditText) findViewById(R.id.edit_content);
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any character counts, so a single space makes the button clickable. Clearing the
                // field turns it off again.
                String content = charSequence.toString();
                if (content != null && content.length() > 0) {
                    mTxtSubmit.setClickable(true);
                    mTxtSubmit.setSelected(true);
                } else {
                    mTxtSubmit.setClickable(false);
                    mTxtSubmit.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        myModel = new MyModel(FeedbackActivity.this);
        myModel.getFeedbackListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String message) {
                hideLoading();
                ToastUtil.toastShow(FeedbackActivity.this, message);
                // Any non-zero code keeps the screen open with the typed text intact, so the user
                // can submit again.
                if (code == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                dismissSoftKeyboard(FeedbackActivity.this);
                finish();
                break;
            case R.id.txt_submit:
                addSubmitFeedback();
                break;
        }
    }

    private void addSubmitFeedback() {
        String content = mEditContent.getText().toString();
        // This check runs again on every submit. On empty content it shows a toast and returns
        // before any loading indicator or request starts.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.toastShow(FeedbackActivity.this, "请输入反馈内容");
            return;
        }
        // The indicator is shown just before the request. The listener calls hideLoading() for
        // every code, so a failed submit does not leave it showing.
        showLoading();
        myModel.addSubmitFeedback(content);
    }
}
