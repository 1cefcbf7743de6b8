/*
 * Collects a carpool post and sends it through HomeModel. The field `type` holds the mode: 1
 * (chosen with tv_czr) asks for a start-time window and free seats, and 2 (chosen with tv_rzc)
 * asks for one start time and a passenger count. Start and end times come from chooser dialogs,
 * and the start dialog can also set the `everyDay` flag. submit() checks the fields, shows loading
 * and calls carCreate. The listener registered in prepareView() receives the reply, hides loading
 * and shows the message; on success it posts EbusRelease and closes the screen.
 */
package com.soldaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessListener;
import com.base.util.DateUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.EndTimeChooseDialog;
import com.base.view.StartTimeChooseDialog;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.home.model.HomeModel;
import com.soldaro.eventbus.EbusRelease;
import com.zalnelix.app.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class CarShareActivity extends BaseActivity implements View.OnClickListener {
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private HomeModel homeModel;

    private TextView tv_czr, tv_rzc;
    private EditText et_from, et_to, et_seat, et_phone, et_mark;
    private TextView et_start_line, et_end_line;
    /**
     * Starts at 1, so until tv_rzc is tapped, submit() requires an end time and sends it.
     */
    private int type = 1;
    private AppCompatButton btn_publish;
    /**
     * Holds the most recent end-time dialog; only setEnd() assigns it, with a new instance on each
     * tap.
     */
    private EndTimeChooseDialog endDialog;
    /**
     * Written only by the start dialog's callback and by submit(). It keeps its value when the
     * mode changes, so submit() forces it to false for type 2.
     */
    private boolean everyDay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_share_activity);
        prepareView();
        // Runs after prepareView() because fake_status_bar is looked up there; before that the
        // field is null.
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("发布拼车");
        homeModel = new HomeModel(this);

        tv_czr = (TextView) findViewById(R.id.tv_czr);
        tv_czr.setOnClickListener(this);
        tv_rzc = (TextView) findViewById(R.id.tv_rzc);
        tv_rzc.setOnClickListener(this);
        et_from = (EditText) findViewById(R.id.et_from);
        et_to = (EditText) findViewById(R.id.et_to);
        et_start_line = (TextView) findViewById(R.id.et_start_line);
        et_start_line.setOnClickListener(this);
        et_end_line = (TextView) findViewById(R.id.et_end_line);
        et_end_line.setOnClickListener(this);
        et_seat = (EditText) findViewById(R.id.et_seat);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_mark = (EditText) findViewById(R.id.et_mark);
        btn_publish = (AppCompatButton) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);



        // Registered once, before any submit, so the reply to each carCreate call lands here. The
        // hideLoading() here matches the showLoading() in submit().
        homeModel.getCarCreateListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String message) {
                hideLoading();
                ToastUtil.toastShow(CarShareActivity.this, message);
                // Only code 0 counts as success. Any other code just shows the server message and
                // leaves the form open to be corrected and sent again.
                if (code == 0) {
                    // JobActivity subscribes to EbusRelease and finishes on it, so the screen that
                    // opened this form closes too.
                    EventBus.getDefault().post(new EbusRelease(true));
                    finish();
                }
            }
        });
    }


    /**
     * Hiding et_end_line does not clear its text; submit() sends no end time for type 2.
     */
    private void rzcCheck() {
        // Also sets the hints and the selected/unselected styling of the two mode tabs; czrCheck()
        // undoes each of these steps.
        type = 2;
        et_start_line.setHint("出发时间");
        et_end_line.setVisibility(View.GONE);
        et_seat.setHint("乘车人数");
        tv_rzc.setBackgroundResource(R.drawable.shape_child_select);
        tv_czr.setBackgroundResource(R.drawable.shape_child_unselect);
        tv_rzc.setTextColor(Color.parseColor("#ffffffff"));
        tv_czr.setTextColor(Color.parseColor("#ff9b9b9b"));
    }

    private void czrCheck() {
        type = 1;
        et_start_line.setHint("最早出发时间");
        // Shows the end-time field again; any text it kept while hidden is still there and is
        // validated and sent.
        et_end_line.setVisibility(View.VISIBLE);
        et_seat.setHint("空余座位");
        tv_rzc.setBackgroundResource(R.drawable.shape_child_unselect);
        tv_czr.setBackgroundResource(R.drawable.shape_child_select);
        tv_rzc.setTextColor(Color.parseColor("#ff9b9b9b"));
        tv_czr.setTextColor(Color.parseColor("#ffffffff"));
    }

    /**
     * Builds and shows a time picker preset to now. The year, month and day wheels follow the
     * flags, hour and minute are always shown, and seconds never are. The result is written with
     * DATE_FORMAT_TIME2 when needYear is set, otherwise with DATE_FORMAT_TIME3.
     */
    private void setDate(TextView textView, boolean needYear, boolean needMonth, boolean needDay) {
        // Formats the current date as text and parses it back into a Date, which gives the
        // picker's initial selection.
        String time = DateUtils.phpToString(DateUtils.getCurrentDate() + "", DateUtils.DATE_FORMAT_TIME2);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(DateUtils.getDateString(time, DateUtils.DATE_FORMAT_TIME2));

        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (needYear) {
                textView.setText(DateUtils.getStringDate(date, DateUtils.DATE_FORMAT_TIME2));
            } else
                textView.setText(DateUtils.getStringDate(date, DateUtils.DATE_FORMAT_TIME3));
        })
                .setType(new boolean[]{needYear, needMonth, needDay, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setDate(selectedDate)
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    //拼车数据提交
    private void submit() {
        // Checks run in form order, and the first empty or bad field shows a toast and stops the
        // send. The end time is checked only in type 1, and the hint-like messages follow the
        // mode.
        if (TextUtils.isEmpty(et_from.getText().toString())) {
            ToastUtil.toastShow(CarShareActivity.this, "请输入出发地");
            return;
        }
        if (TextUtils.isEmpty(et_to.getText().toString())) {
            ToastUtil.toastShow(CarShareActivity.this, "请输入目的地");
            return;
        }
        if (TextUtils.isEmpty(et_start_line.getText().toString())) {
            ToastUtil.toastShow(CarShareActivity.this, type == 1 ? "请输入最早出发时间" : "请输入出发时间");
            return;
        }
        if (type == 1 && TextUtils.isEmpty(et_end_line.getText().toString())) {
            ToastUtil.toastShow(CarShareActivity.this, "请输入最晚出发时间");
            return;
        }
        if (TextUtils.isEmpty(et_seat.getText().toString())) {
            ToastUtil.toastShow(CarShareActivity.this, type == 1 ? "请输入空余座位" : "请输入乘车人数");
            return;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtil.toastShow(CarShareActivity.this, "请输入联系电话");
            return;
        }
        // Only the length is checked, and it must be exactly 11 characters; a 10-character entry
        // is rejected whatever its content.
        if (et_phone.getText().length() != 11) {
            ToastUtil.toastShow(CarShareActivity.this, "请输入正确的手机号码");
            return;
        }

        showLoading();
        // Example: a user picks "every day" in type 1, switches to tv_rzc and submits; the flag is
        // still true but is sent as false here.
        if (type == 2) {
            everyDay = false;
        }

        // The argument order is type, start, end, from, to, phone, remark, seat, everyDay. The end
        // time is sent for type 1 only.
        homeModel.carCreate(String.valueOf(type), et_start_line.getText().toString(), type == 1 ? et_end_line.getText().toString() : "",
                et_from.getText().toString(), et_to.getText().toString(), et_phone.getText().toString(), et_mark.getText().toString(),
                et_seat.getText().toString(), everyDay);
    }

    private void setStart() {
        StartTimeChooseDialog startDialog = new StartTimeChooseDialog(this);
        // The every-day option is offered only in type 1.
        startDialog.setNeedEveryDay(type == 1);
        startDialog.show();
        // The listener is attached after show(); a new dialog is created on each tap.
        startDialog.setOnChooseListener(new StartTimeChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(String item, boolean everyDay) {
                et_start_line.setText(item);
                // The qualified name is needed because the callback parameter has the same name as
                // the field; submit() reads the field later.
                CarShareActivity.this.everyDay = everyDay;
            }
        });
    }

    private void setEnd() {
        endDialog = new EndTimeChooseDialog(this);
        endDialog.show();
        endDialog.setOnChooseListener(new EndTimeChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(String item) {
                et_end_line.setText(item);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Routes each registered click by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_czr:
                czrCheck();
                break;
            case R.id.tv_rzc:
                rzcCheck();
                break;
            case R.id.et_start_line:
                setStart();
                break;
            case R.id.et_end_line:
                setEnd();
                break;
            case R.id.btn_publish:
                submit();
                break;
        }
    }
}
