/*
 * Base of the app's Robolectric tests. The class initializer starts the backend, and the helpers
 * drive screens the way a user would: they type, click and follow started activities with next.
 * until and idleFor advance the main looper while real time passes, so replies that arrive on
 * backend threads get delivered. The account kept in shared preferences is the state that sign-in,
 * binding and village choice change, and signIn runs those steps in the order the app asks for
 * them.
 */
package com.zalnelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.util.SharePreferenceHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.user.activity.BangdingWechatActivity;
import com.user.activity.ChoiceAddrActivity;
import com.user.entity.Account;
import com.zalnelix.app.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Store;
import backend.TestBackend;

/** What the jobs' tests share: the backend replacement, waiting for replies, and signing in as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // This runs when the first subclass is loaded, before any of its tests.
        TestBackend.start();
    }

    /** Screens of an earlier test stay registered with the default EventBus: a fresh bus keeps them out of the next test. */
    @After
    public void freshEventBus() throws Exception {
        // Clearing the private static defaultInstance field makes the next EventBus.getDefault()
        // build a new bus. This depends on the library's field name.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** What another user's phone sends: a request straight to the backend replacement, its reply parsed. */
    protected static JsonObject post(String path, String json) {
        try {
            // The server.address property must end with a slash, because paths such as
            // v1/user/create are appended to it directly.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.address") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any failure becomes an unchecked RuntimeException. This includes an error status,
            // which makes getInputStream throw, and a reply that is not a JSON object.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static Store store() {
        return TestBackend.store();
    }

    /** Runs the main looper, its clock going on as time passes, until the condition holds (replies come from the backend's threads), at most 5 s. */
    protected static boolean until(BooleanSupplier condition) {
        // There are 100 rounds, each with 50 ms of looper time and 50 ms of real sleep, so the
        // wait lasts at most about 5 s. A condition that already holds after the first idle
        // returns after only 50 ms. On timeout this returns false instead of failing, and callers
        // assert it where it matters.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    protected static void idleFor(long ms) {
        // Each step sleeps before idling, so work finished on other threads during the sleep is
        // run at once. The time rounds up to steps of 50 ms: 300 gives 6 steps, 1 gives one step
        // and 0 gives none.
        for (long t = 0; t < ms; t += 50) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The activity the given one started last, started for real. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the same start is never built
        // twice, and null means nothing is left.
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            // The activity is built with the original intent, so its extras reach the new screen,
            // and setup takes it through create, start and resume.
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Volatile, because the interceptor reads it on OkHttp's worker threads while tests set it on
     * the test thread.
     */
    private static volatile boolean networkOn = true;

    /**
     * The phone's network on or off: while it is off, every request of the screens opened after the first call
     * fails as it does without a connection.
     */
    protected static void network(boolean on) {
        networkOn = on;
        BeeFrameworkApp app = BeeFrameworkApp.getInstance();
        // Only a client with no interceptors gets one. After the first call the rebuilt client
        // stays, and later calls only flip networkOn.
        if (app.mMyOkhttp.getOkHttpClient().interceptors().isEmpty())
            app.mMyOkhttp = new MyOkHttp(app.mMyOkhttp.getOkHttpClient().newBuilder().addInterceptor(chain -> {
                // Throwing an IOException makes OkHttp report the call as failed, just as a
                // missing connection does.
                if (!networkOn) throw new IOException("no network");
                return chain.proceed(chain.request());
            }).build());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void clickItem(ListView list, int position) {
        // The item view is built fresh from the adapter and never attached. performItemClick only
        // passes it, with its position and id, to the list's item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    protected static Account account() {
        // This stays null until a sign-in reply has been saved.
        return SharePreferenceHelper.GetAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs in as the app does: WeChat's answer (played here, as no WeChat app exists) reaches WXEntryActivity,
     * then the phone is bound with the SMS code the backend sent, then the first town and village are picked.
     */
    protected static Account signIn(String wechatCode, String phone) {
        // Remembering the earlier account lets a repeated sign-in be recognised by its new token.
        Account before = account();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = wechatCode;
        resp.errCode = 0;
        entry.onResp(resp);
        // Signed in once the reply is kept: a new account, or the screen that comes next.
        until(() -> shadowOf(entry).peekNextStartedActivity() != null
                || (account() != null && (before == null || !before.getToken().equals(account().getToken()))));
        // Anything other than the bind screen, null included, skips binding and village choice,
        // and the account is returned as it is stored.
        Activity bind = next(entry);
        if (bind instanceof BangdingWechatActivity) {
            type(bind, R.id.edit_user, phone);
            click(bind, R.id.btn_sms);
            until(() -> store().smsCode(phone) != null);
            type(bind, R.id.edit_psd, store().smsCode(phone));
            click(bind, R.id.btn_login);
            until(() -> phone.equals(account().getPhone()));
            Activity addr = next(bind);
            if (addr instanceof ChoiceAddrActivity) {
                ListView villages = addr.findViewById(R.id.list_village);
                // This takes village 0 of whichever town the screen shows first.
                until(() -> villages.getAdapter().getCount() > 0);
                clickItem(villages, 0);
                click(addr, R.id.txt_right);
                // A non-empty village id is the sign that the choice was saved.
                until(() -> account().getVillage_id() != null && !account().getVillage_id().isEmpty());
            }
        }
        // The waits above do not fail on timeout, so callers check the returned account
        // themselves.
        return account();
    }
}
