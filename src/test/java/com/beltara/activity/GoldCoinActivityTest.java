/*
 * Walks a gold recharge from the My tab through the gold screen to the recharge screen, checks the
 * order the backend stores, then plays WeChat's payment answers by hand. The shown totals follow
 * the backend: after a cancel and a success answer, the order is still unpaid and both screens
 * still show 0.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.fragment.MyFragment;
import com.zalnelix.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoldCoinActivityTest extends AppTest {

    @Test public void rechargeOrdersAndAsksWeChatToPayAndTheTotalIsTheBackendsCount() {
        Account me = signIn("i10-gold-1", "13900100051");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_05);
        idleFor(300);
        View page = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) page = f.getView();
        GridView grid = page.findViewById(R.id.gridView);
        // Tapping the first cell of MyFragment's grid opens the gold screen that next(main)
        // returns.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity gold = next(main);
        assertTrue(until(() -> "0".equals(text(gold, R.id.txt_gold_coin_sum))));

        click(gold, R.id.txt_recharge_gold);
        Activity recharge = next(gold);
        assertTrue(until(() -> "0".equals(text(recharge, R.id.txt_gold_coin_sum))));
        GridView amounts = recharge.findViewById(R.id.gridview);
        // The third amount, position 2, is expected to order 50 gold, as checked below.
        amounts.performItemClick(amounts.getAdapter().getView(2, null, amounts), 2, 2);
        click(recharge, R.id.btn_create);
        assertTrue(until(() -> store().lastOrder(me.getUser_id()) != null
                && store().lastOrder(me.getUser_id()).has("prepay_id")));
        JsonObject order = store().lastOrder(me.getUser_id());
        assertEquals("gold", order.get("kind").getAsString());
        assertEquals("50", order.get("gold_num").getAsString());

        // Cancel is played before success, and each answer's toast is read right after it.
        payAnswer(-2);
        assertEquals("用户取消", toast());
        payAnswer(0);
        assertEquals("充值成功", toast());
        idleFor(500);
        assertFalse(store().lastOrder(me.getUser_id()).get("paid").getAsBoolean());
        assertEquals("0", text(recharge, R.id.txt_gold_coin_sum));
        assertEquals("0", text(gold, R.id.txt_gold_coin_sum));
    }

    /** WeChat's answer to the payment, played here: no WeChat app exists to give it. */
    private static void payAnswer(int errCode) {
        // create runs onCreate with an empty intent, and onResp is then called directly. A PayResp
        // reports the pay command type, so the check in WXPayEntryActivity.onResp lets it through.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
