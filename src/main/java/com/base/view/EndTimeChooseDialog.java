/*
 * Bottom dialog with two wheels, hours 0 to 23 and minutes 0 to 59, whose labels carry the 时 and 分
 * suffixes. Each wheel's selection callback stores its latest label. On confirm the dialog closes,
 * missing labels fall back to a default, and the two labels are joined, converted through
 * DateUtils from DATE_FORMAT3 to DATE_FORMAT4 and passed to the listener as one string.
 */
package com.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.base.util.DateUtils;
import com.zalnelix.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择时分
 */
public class EndTimeChooseDialog extends AnimationDialog implements View.OnClickListener {

    public static String DATE_FORMAT = "MM月dd日";

    /**
     * Matches the joined wheel labels, e.g. "7时" and "5分" join to "7时:5分".
     */
    public static String DATE_FORMAT3 = "HH时:mm分";

    /**
     * As a SimpleDateFormat pattern this renders zero-padded 24-hour time, e.g. 07:05.
     */
    public  static String DATE_FORMAT4 = "HH:mm";


    WheelView wheelHour, wheelMinute;
    /**
     * Both stay null until their wheel reports a selection and then keep the last value, even
     * across later confirms.
     */
    String hourResult;
    String minuteResult;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    OnChooseListener onChooseListener;

    public EndTimeChooseDialog(Activity context) {
        super(context);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                if (onChooseListener != null) {
                    // A wheel without a reported selection falls back to index 2 of its item list,
                    // so each list needs at least three entries.
                    if (hourResult == null) {
                        hourResult = wheelHour.getItems().get(2);
                    }
                    if (minuteResult == null) {
                        minuteResult = wheelMinute.getItems().get(2);
                    }
                    String time = hourResult + ":" + minuteResult;
                    Date date= DateUtils.getDateString(time,DATE_FORMAT3);
                    String formt =DateUtils.getStringDate(date,DATE_FORMAT4);
                    onChooseListener.onChoose(formt);
                }
                break;
        }
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_end_time_choose, null);
        parent.findViewById(R.id.tv_cancel).setOnClickListener(this);
        parent.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wheelHour = (WheelView) parent.findViewById(R.id.hour);
        // Both wheels get selection 0, offset 2 and a listener storing the picked label before
        // their items are set.
        wheelHour.setSeletion(0);
        wheelHour.setOffset(2);
        wheelHour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                hourResult = item;
            }
        });
        wheelHour.setItems(getHour());
        wheelMinute = (WheelView) parent.findViewById(R.id.minute);
        wheelMinute.setSeletion(0);
        wheelMinute.setOffset(2);
        wheelMinute.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                minuteResult = item;
            }
        });
        wheelMinute.setItems(getMinute());
        return parent;
    }

    private List<String> getMonth() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);//规定时间显示的模式
        List<String> month = new ArrayList<>();//存放日期的集合
        month.add("每天");
        for (int i = 0; i < 30; i++) {
            Calendar c = Calendar.getInstance();//实例化一个日历类  
            c.add(Calendar.DATE, i);//设置日历类的日期部分  
            month.add(sf.format(c.getTime()));//将格式化好的日期添加到列表中  
        }
        return month;
    }

    private List<String> getHour() {
        List<String> hours = new ArrayList<>();
        // Labels are not zero-padded: 24 entries from "0时" to "23时".
        for (int i = 0; i <= 23; i++) {
            hours.add(i + "时");
        }
        return hours;
    }

    private List<String> getMinute() {
        List<String> minutes = new ArrayList<>();
        // 60 entries from "0分" to "59分", in the same unpadded form as the hours.
        for (int i = 0; i <= 59; i++) {
            minutes.add(i + "分");
        }
        return minutes;
    }

    /**
     * Formats today's date with "MM" and parses it, so March gives "03" and then 3.
     */
    int getCurrentMonth() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("MM");
        String month = sdr.format(date);
        return Integer.parseInt(month);
    }

    /**
     * Same approach with "yyyy", giving the four-digit year as an int.
     */
    int getCurrentYear() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy");
        String year = sdr.format(date);
        return Integer.parseInt(year);

    }


    public interface OnChooseListener {
        void onChoose(String result);
    }
}
