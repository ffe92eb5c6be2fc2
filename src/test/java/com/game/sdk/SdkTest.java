/*
 * A base class that every SDK test runs under Robolectric with a fresh host activity. Before each
 * test it starts the test server through Host and hands the Platform singleton listeners that
 * append one string per callback to events. The tests then assert on those strings. After each
 * test it calls exit on the Platform. The static helpers find views by resource name, so tests
 * refer to SDK layouts by id string. init() and register() wrap the common setup a test needs
 * before it reaches a logged-in or initialised state.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.widget.TextView;

import com.game.example.Host;
import com.game.sdk.ad.callback.AdCallBack;
import com.game.sdk.reconstract.listeners.ExitCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A game activity with recording callbacks, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest implements InitCallback, PurchaseCallback, ExitCallback {
    /**
     * Filled from SDK callbacks and read inside idleUntil predicates. The copy-on-write list lets
     * a reader iterate while a callback adds.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Activity game;

    @Before
    public void startGame() {
        Host.startServer();
        game = Robolectric.buildActivity(Game.class).setup().get();
        // Logins are recorded as "login uid session", so tests match them by prefix. The other
        // callbacks are recorded as fixed words such as "logout" or "realName".
        Platform.getInstance().setCallbacks((uid, session) -> events.add("login " + uid + " " + session),
                () -> events.add("logout"), this, this, () -> events.add("realName"), new AdCallBack() {
                    public void onSuccess(String extra) {
                        events.add("ad " + extra);
                    }

                    public void onFail(String msg) {
                        events.add("adFail");
                    }
                }, this);
    }

    public void onSuccess(String orderId) {
        events.add("paid " + orderId);
    }

    public void onFail(String msg) {
        events.add("payFail " + msg);
    }

    public void initSuccess() {
        events.add("init");
    }

    public void initFail() {
        events.add("initFail");
    }

    public void onSuccess() {
        events.add("exit");
    }

    public void onCancel() {
        events.add("cancel");
    }

    /** The host's part that the SDK needs: forwarding the permission answer. */
    public static class Game extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        /**
         * Static, so it keeps the last Game that unregistered a receiver until another call
         * overwrites it, even across tests.
         */
        static Activity unregisteredBy;

        @Override
        public void unregisterReceiver(BroadcastReceiver r) {
            unregisteredBy = this;
            super.unregisterReceiver(r);
        }
    }

    @After
    public void endGame() {
        Platform.getInstance().exit();
    }

    /** Init with the permissions granted; waits for the config that init asks for. */
    protected void init() {
        // Passes app id "1001", then grants the permissions. The config wait lets later steps rely
        // on the kf and agreement URLs.
        Platform.getInstance().initPlatform(game, "1001");
        Host.answerPermissions(game, true);
        waitFor("config");
        Host.settle();
    }

    protected void waitFor(String event) {
        // The stub logs a request as path?params, or as the bare path when it has no parameters. A
        // parameterless config request is therefore matched only through a recorded event.
        Host.idleUntil(() -> events.contains(event) || StubServer.requests().stream().anyMatch(r -> r.startsWith(event + "?")));
    }

    protected static <T extends android.view.View> T view(Activity a, String id) {
        // getIdentifier looks the view up by its name in the activity's own package.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /**
     * Checks the latest toast at once, so it fits only toasts shown before the click returns.
     */
    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Registers phone/password through the register screen and waits for the login. */
    protected Activity register(String phone, String password) {
        Platform.getInstance().showLoginView(game);
        Activity a = Host.openNext();
        click(a, "ll_phone_register");
        Host.settle();
        type(a, "et_login_entrance_user_name_gm", phone);
        type(a, "et_login_entrance_user_password_gm", password);
        click(a, "v_code_send_button");
        // Waits until the stub has stored a code for the phone. After that the code field can be
        // filled without reading the SMS.
        Host.idleUntil(() -> StubServer.lastCode(phone) != null);
        type(a, "et_v_code_gm", StubServer.lastCode(phone));
        click(a, "tv_login_and_register_btn_gm");
        Host.idleUntil(() -> Platform.getInstance().isLogin());
        assertTrue(a.isFinishing());
        return a;
    }
}
