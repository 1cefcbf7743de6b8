/*
 * Lets the user edit a nickname received in the name extra. Pressing the keyboard's done action
 * posts an EbusUpdateNickName event with the text on the default EventBus and closes the screen.
 * The back arrow closes without posting anything. initDate() runs after prepareView() because it
 * writes into edit_name.
 */
package com.beltara.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.ClearEditText;
import com.beltara.eventbus.EbusUpdateNickName;
import com.zalnelix.app.R;

import org.greenrobot.eventbus.EventBus;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private View fake_status_bar;
    private ClearEditText edit_name;
    private String nick_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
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
        mTitle.setText("昵称");

        edit_name = (ClearEditText) findViewById(R.id.edit_name);
        edit_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is posted as typed, even if empty, and
                // returning false keeps the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EventBus.getDefault().post(new EbusUpdateNickName(edit_name.getText().toString()));
                    finish();
                }
                return false;
            }
        });
    }
    private void initDate(){
        // A missing extra gives null, which setText() shows as empty text.
        nick_name=getIntent().getStringExtra("name");
        edit_name.setText(nick_name);
        // Puts the cursor after the existing text so typing continues at the end. For a
        // five-character name the selection is 5, and for an empty field it is 0.
        edit_name.setSelection(edit_name.getText().length());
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
