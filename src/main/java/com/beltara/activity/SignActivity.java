/*
 * Edits the personal signature. The text from the "sign" extra is loaded with the cursor placed at
 * its end. The IME done action posts EbusUpdateNickSign with the edited text and closes the
 * screen. The back button closes it without posting anything.
 */
package com.beltara.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.beltara.eventbus.EbusUpdateNickSign;
import com.zalnelix.app.R;

import org.greenrobot.eventbus.EventBus;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private View fake_status_bar;
    private EditText edit_content;
    private String sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        initDate();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("个性签名");

        edit_content = (EditText) findViewById(R.id.edit_content);
        // The multi-line input flag together with setSingleLine(false) lets the signature wrap
        // over several lines.
        edit_content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit_content.setSingleLine(false);
        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action posts the text; returning false leaves the action marked as
                // not consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EventBus.getDefault().post(new EbusUpdateNickSign(edit_content.getText().toString()));
                    finish();
                }
                return false;
            }
        });
    }

    private void initDate() {
        sign = getIntent().getStringExtra("sign");
        // A missing "sign" extra gives null, which TextView shows as empty text, so the selection
        // below goes to position 0.
        edit_content.setText(sign);
        edit_content.setSelection(edit_content.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
