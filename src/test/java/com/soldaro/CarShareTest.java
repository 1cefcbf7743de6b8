/*
 * Checks the car share form opened from the category screen's right button. Missing fields are
 * refused by toast, and time dialogs confirmed at their first values give 00:00. The published
 * text is read back from a freshly started category feed. publish must see the form finish before
 * category starts that new screen and waits on its list.
 */
package com.soldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.home.activity.CategoryActivity;
import com.home.entry.HomeDynamicResp;
import com.soldaro.activity.CarShareActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Car share (CarShareActivity, opened by the 拼车出行 category's 发布). */
public class CarShareTest extends AppTest {

    @Test
    public void aDailyRideIsPublishedInCarSharing() {
        signIn("i8-car-1", "13900080041");
        CategoryActivity cars = category();
        click(cars, R.id.txt_right);
        CarShareActivity c = (CarShareActivity) next(cars);
        type(c, R.id.et_from, "青石镇");
        type(c, R.id.et_to, "湖州站");
        // With the route filled but no start time chosen, the start time check refuses the post.
        click(c, R.id.btn_publish);
        assertEquals("请输入最早出发时间", toast());

        // the start time dialog offers 每天 first; its hour and minute wheels start at 0
        click(c, R.id.et_start_line);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        click(c, R.id.et_end_line);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("00:00", ((TextView) c.findViewById(R.id.et_start_line)).getText().toString());
        type(c, R.id.et_seat, "3");
        type(c, R.id.et_phone, "13900080041");
        String content = publish(c);
        // Start and end both confirmed at 00:00 give the range 00:00 - 00:00, and the seat count
        // follows on the next line as 空座.
        assertTrue(content, content.startsWith("【车找人】青石镇 → 湖州站\n出发时间：每天 00:00 - 00:00\n空座：3"));
    }

    @Test
    public void aPassengerPostCarriesNoEndTimeChosenBeforeSwitching() {
        signIn("i16-car-1", "13900160041");
        CategoryActivity cars = category();
        click(cars, R.id.txt_right);
        CarShareActivity c = (CarShareActivity) next(cars);
        click(c, R.id.et_end_line); // chosen while 车找人 is on
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Switching to 人找车 after an end time was picked drops that end time, so the text below has
        // no " - " range and gives 人数 instead of 空座.
        click(c, R.id.tv_rzc);
        type(c, R.id.et_from, "上河村");
        type(c, R.id.et_to, "青石镇");
        click(c, R.id.et_start_line);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        type(c, R.id.et_seat, "2");
        type(c, R.id.et_phone, "13900160041");
        String content = publish(c);
        assertTrue(content, content.startsWith("【人找车】上河村 → 青石镇\n出发时间：") && content.contains("\n人数：2"));
        assertTrue(content, !content.contains(" - "));
    }

    /** Publishes the form; answers the post's text as the car share feed shows it first. */
    private static String publish(CarShareActivity c) {
        click(c, R.id.btn_publish);
        // until's answer is asserted, so a form that never closes fails the test here, before the
        // feed is read.
        assertTrue(until(c::isFinishing));
        ListView list = category().findViewById(R.id.listview);
        assertTrue(until(() -> list.getAdapter().getCount() > 2));
        // Index 1 is read as the newest post; the wait above for more than two entries makes sure
        // it exists.
        return ((HomeDynamicResp) list.getAdapter().getItem(1)).getContent();
    }

    private static CategoryActivity category() {
        // Each call starts a new CategoryActivity, so publish reads a list loaded after the post
        // was made, not the screen left open behind the form.
        CategoryActivity c = start(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoryActivity.class).putExtra("category_id", "102").putExtra("title", "拼车出行"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // autoRefresh starts after its animation
        return c;
    }
}
