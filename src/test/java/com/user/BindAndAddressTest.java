/*
 * Plays a new user's WeChat sign-in through the phone-binding screen and then the town and village
 * screen, with the backend started by AppTest. Each test calls weChat, which hands WXEntryActivity
 * a successful answer, waits until an account is stored and builds the screen that WXEntryActivity
 * started. SMS codes are read from the backend's store, so no phone is involved. Every test uses
 * its own WeChat code and phone number, because one backend store serves all tests in the JVM.
 */
package com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.base.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.user.activity.BangdingWechatActivity;
import com.user.activity.ChoiceAddrActivity;
import com.user.entity.Account;
import com.user.eventbus.EbusUpdateTwon;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BindAndAddressTest extends AppTest {

    /** WeChat's answer for a new user, played by the test: the app goes on to bind the phone. */
    private static Activity weChat(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        entry.onResp(resp);
        // The stored account is the only sign that the answer was handled. The result of until is
        // not checked, so a timeout shows up as a null or wrong screen from next.
        until(() -> account() != null);
        return next(entry);
    }

    @Test public void wrongCodeIsRefusedRightCodeBindsPhone() {
        Activity bind = weChat("i5-bind-1");
        assertTrue(bind instanceof BangdingWechatActivity);
        String phone = "13900050001";
        type(bind, R.id.edit_user, phone);
        click(bind, R.id.btn_sms);
        assertTrue(until(() -> store().smsCode(phone) != null));
        String code = store().smsCode(phone);
        // This picks a code that must differ from the one sent: 2222 if the backend sent 1111,
        // else 1111.
        type(bind, R.id.edit_psd, code.equals("1111") ? "2222" : "1111");
        click(bind, R.id.btn_login);
        assertTrue(until(() -> "验证码错误".equals(toast())));
        // A refused code must leave the stored account without a phone.
        assertTrue(StringUtils.isEmpty(account().getPhone()));
        type(bind, R.id.edit_psd, code);
        click(bind, R.id.btn_login);
        assertTrue(until(() -> phone.equals(account().getPhone())));
        // Only a successful bind starts the village choice.
        assertTrue(next(bind) instanceof ChoiceAddrActivity);
    }

    @Test public void emptyOrShortNumberIsRefusedByTheScreen() {
        Activity bind = weChat("i5-bind-2");
        click(bind, R.id.btn_sms);
        assertEquals("请输入手机号码", toast());
        // Seven digits is too short for a phone number, so the screen keeps the SMS button
        // unclickable.
        type(bind, R.id.edit_user, "1390005");
        assertFalse(bind.findViewById(R.id.btn_sms).isClickable());
        click(bind, R.id.btn_sms);
        assertEquals("请输入手机号码", toast());
        // This gives any SMS request 300 ms of real and looper time to reach the backend before
        // checking that nothing was stored for the short number.
        idleFor(300);
        assertNull(store().smsCode("1390005"));
    }

    /**
     * Keeps the last EbusUpdateTwon posted on the default EventBus, so the test can check what
     * saving the village announced.
     */
    public static class TownListener {
        EbusUpdateTwon got;

        @Subscribe public void on(EbusUpdateTwon e) {
            got = e;
        }
    }

    @Test public void choosingTownAndVillageSavesIt() {
        Activity bind = weChat("i5-addr-1");
        String phone = "13900050003";
        type(bind, R.id.edit_user, phone);
        click(bind, R.id.btn_sms);
        until(() -> store().smsCode(phone) != null);
        type(bind, R.id.edit_psd, store().smsCode(phone));
        click(bind, R.id.btn_login);
        until(() -> phone.equals(account().getPhone()));
        Activity addr = next(bind);
        ListView towns = addr.findViewById(R.id.list_town), villages = addr.findViewById(R.id.list_village);
        // The town list must hold more than one entry, because position 1 is clicked below.
        assertTrue(until(() -> towns.getAdapter().getCount() > 1));
        // With no village chosen, confirming is refused with the prompt toast.
        click(addr, R.id.txt_right);
        assertEquals("请选择所在村庄", toast());
        TownListener listener = new TownListener();
        // The finally block unregisters the listener even when an assertion inside fails.
        EventBus.getDefault().register(listener);
        try {
            clickItem(towns, 1);
            clickItem(villages, 1);
            click(addr, R.id.txt_right);
            // Position 1 of each list is expected to be town 102 and village 10202, as the
            // assertions below check.
            assertTrue(until(() -> "10202".equals(account().getVillage_id())));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        Account a = account();
        assertEquals("102", a.getTown_id());
        assertEquals("白沙镇", a.getTown());
        assertEquals("西岭村", a.getVillage());
        assertEquals("10202", listener.got.getVillage_id());
        // Saving the village finishes the village screen and also the bind screen behind it.
        assertTrue(addr.isFinishing());
        assertTrue(bind.isFinishing());
    }
}
