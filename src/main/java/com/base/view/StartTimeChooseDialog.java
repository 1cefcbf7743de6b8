/*
 * A dialog with three wheels for day, hour and minute that reports a chosen start time through
 * OnChooseListener. obtainView fills the hour wheel (0 to 23) and the minute wheel (0 to 59), and
 * each wheel's listener stores its selected text in monthResult, hourResult or minuteResult. The
 * day wheel gets its items only from setNeedEveryDay. On confirm the stored texts are joined,
 * parsed with a display pattern and reformatted, either as a full date-time or, for the every-day
 * entry, as a time of day only.
 */
package com.base.view;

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

public class StartTimeChooseDialog  extends AnimationDialog implements View.OnClickListener {

    public interface OnChooseListener {
        void onChoose(String data,boolean needEveryDay);
    }

    OnChooseListener onChooseListener;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    public StartTimeChooseDialog(Activity context) {
        super(context);
    }

    /**
     * DATE_FORMAT formats the day-wheel items, DATE_FORMAT1 and DATE_FORMAT3 parse the joined
     * wheel texts on confirm, and DATE_FORMAT2 and DATE_FORMAT4 shape the string passed to
     * onChoose.
     */
    public static String DATE_FORMAT = "MM月dd日";
    public static String DATE_FORMAT1 = "yyyy-MM-dd日 HH时:mm分";
    public static String DATE_FORMAT2 = "yyyy-MM-dd HH:mm";
    public static String DATE_FORMAT3 = "HH时:mm分";
    public static String DATE_FORMAT4 = "HH:mm";
    /**
     * When true, the day wheel starts with an extra every-day entry, and choosing that entry
     * reports a time of day with needEveryDay true.
     */
    private boolean needEveryDay=true;

    /**
     * This uses wheelMonth, which obtainView assigns, so it must run after the view is built; the
     * day wheel has no items until it runs.
     */
    public void setNeedEveryDay(boolean needEveryDay) {
        this.needEveryDay = needEveryDay;
        wheelMonth.setItems(getMonth());
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_start_time_choose, null);
        parent.findViewById(R.id.tv_cancel).setOnClickListener(this);
        parent.findViewById(R.id.tv_confirm).setOnClickListener(this);

        wheelMonth = (WheelView) parent.findViewById(R.id.month);
        wheelMonth.setSeletion(0);
        wheelMonth.setOffset(2);
        wheelMonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                monthResult=item;
            }
        });

        wheelHour = (WheelView) parent.findViewById(R.id.hour);
        wheelHour.setSeletion(0);
        wheelHour.setOffset(2);
        wheelHour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                hourResult=item;
            }
        });
        wheelHour.setItems(getHour());

        wheelMinute = (WheelView) parent.findViewById(R.id.minute);
        wheelMinute.setSeletion(0);
        wheelMinute.setOffset(2);
        wheelMinute.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                minuteResult=item;
            }
        });
        wheelMinute.setItems(getMinute());
        return parent;
    }

    /**
     * Each stays null until its wheel reports a selection, and none is reset between confirms, so
     * a later confirm reuses earlier picks.
     */
    String monthResult,hourResult,minuteResult;

    WheelView wheelMonth, wheelHour, wheelMinute;

    /**
     * Returns today plus the next 29 days, each formatted with DATE_FORMAT, with the every-day
     * entry first when needEveryDay is set, so 30 or 31 items.
     */
    private List<String> getMonth() {
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
        List<String> month = new ArrayList<>();
        if (needEveryDay){
            month.add("每天");
        }
        for (int i = 0; i < 30; i++) {
            //把当前日期赋值给日历表
            Calendar c = Calendar.getInstance();
            //让当前日期向后移i天
            c.add(Calendar.DAY_OF_MONTH, i);
            //获取移动后的日期并转换为字符串
            month.add(sf.format(c.getTime()));
        }
        return month;
    }

    private List<String> getHour() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            // Hours and minutes carry no leading zero, so hour 7 is the bare number 7 followed by
            // the hour marker.
            hours.add(i + "时");
        }
        return hours;
    }

    private List<String> getMinute() {
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minutes.add(i + "分");
        }
        return minutes;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (onChooseListener != null) {
                    // A wheel that was never scrolled leaves its field null, so the item at index
                    // 2 of that wheel's list is used instead.
                    if (monthResult==null){
                        monthResult= wheelMonth.getItems().get(2);
                    }
                    if (hourResult==null){
                        hourResult= wheelHour.getItems().get(2);
                    }
                    if (minuteResult==null){
                        minuteResult= wheelMinute.getItems().get(2);
                    }
                    if (!monthResult.contains("每天")){
                        // A day entry is split on its month marker: the first part is the month
                        // number, and the second is the day with its day marker still attached,
                        // which DATE_FORMAT1 expects.
                        String month=monthResult.split("月")[0];
                        String day=monthResult.split("月")[1];
                        int year=getCurrentYear();
                        // The day wheel reaches only 29 days past today, so a month below the
                        // current one can only happen in December when the range runs into
                        // January. In that case the year is raised by one: in month 12, an entry
                        // for month 01 yields the current year plus 1.
                        if (getCurrentMonth()==12&&Integer.parseInt(month)<getCurrentMonth()){
                            year++;
                        }
                        // The joined text matches DATE_FORMAT1 and is reported in DATE_FORMAT2, so
                        // hour item 9 and minute item 5 come out as 09:05 in the time part.
                        String time=year+"-"+month+"-"+day+" "+hourResult+":"+minuteResult;
                        Date date=DateUtils.getDateString(time,DATE_FORMAT1);
                        String formt=DateUtils.getStringDate(date,DATE_FORMAT2);
                        onChooseListener.onChoose(formt,false);
                    }else {
                        // Every-day choices carry only the time: hourResult and minuteResult
                        // joined with a colon match DATE_FORMAT3 and are reported in DATE_FORMAT4
                        // with needEveryDay true.
                        String time=hourResult+":"+minuteResult;
                        Date date=DateUtils.getDateString(time,DATE_FORMAT3);
                        String formt=DateUtils.getStringDate(date,DATE_FORMAT4);
                        onChooseListener.onChoose(formt,true);
                    }
                }
                break;
        }
    }

    /**
     * Returns the current month (1 to 12) from the device clock in the default time zone; the year
     * rollover on confirm compares against it.
     */
    int getCurrentMonth() {
        Date date = new Date();//获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");//格式化一下格式。
        String month=simpleDateFormat.format(date);
        return Integer.parseInt(month);
    }

    int getCurrentYear() {
        Date date = new Date();//获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");//格式化一下格式。
        String year=simpleDateFormat.format(date);
        return Integer.parseInt(year);
    }

}
