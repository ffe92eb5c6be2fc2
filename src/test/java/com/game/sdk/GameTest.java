/*
 * Robolectric tests built on SdkTest helpers that drive the platform through purchases, role
 * reports, crash logging, warning and ban notices, unread message counts, quit and exit, and
 * lifecycle forwarding to third parties. Results are checked in the callback event list, the
 * requests seen by StubServer, toasts, logs and stored preferences.
 */
package com.game.sdk;

import static com.game.example.Host.*;
import static com.game.sdk.reconstract.utils.SharedPreferencesUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.view.*;

import com.game.sdk.ad.ADMix;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdkdd.BaseData;
import com.game.stub.*;
import com.gm88.gmcore.*;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;

public class GameTest extends SdkTest {
    Platform p = Platform.getInstance();

    /**
     * Waits until each given fragment appears somewhere in the joined requests. For example,
     * sent("amount=6", "g1") passes once each fragment is found, even if they are in different
     * requests.
     */
    void sent(String... s) {
        idleUntil(() -> Arrays.stream(s).allMatch(String.join(" ", StubServer.requests())::contains));
    }

    /**
     * Joins the three unread-related preferences as text; after three unread messages it reads
     * "true true 3", and -1 means no count is stored.
     */
    String unread() {
        return getBoolean("gm_user_message_has_update", false) + " " + getBoolean("gm_user_has_new_kf_msg", false)
                + " " + getInt("gm_user_kf_message_number", -1);
    }

    @Test
    public void purchaseReportsWarningAndBan() {
        init();
        var b = new Purchase();
        b.setAmount("6");
        b.setGameOrderId("g1");
        p.purchase(b);
        // Without a product name the purchase stops at a toast. With a name but no login, it
        // toasts and reports payFail, which is recorded after init.
        assertToast("请调用purchase.setProductName()方法设置商品名称");
        b.setProductName("gem");
        p.purchase(b);
        assertToast("请先登录");
        assertEquals("[init, payFail 请先登录]", events.toString());
        register("13800000001", "secret1");
        // Once logged in, the purchase reaches the server carrying the fields set above.
        p.purchase(b);
        sent("product_name=gem", "amount=6", "game_order_id=g1");
        idleUntil(() -> events.size() > 3);
        // The paid flag is reset in finally, so a failed wait cannot carry a paid state into other
        // tests.
        StubBilling.setPaid(true);
        try {
            p.purchase(b);
            idleUntil(() -> game.getFragmentManager().findFragmentByTag("purchase_success") != null);
        } finally {
            StubBilling.setPaid(false);
        }
        // The fourth and fifth events must be a payFail followed by a paid.
        assertTrue(events.subList(3, 5).toString().matches("\\[payFail .+, paid .+]"));
        // The overload that takes an activity is rejected with a toast when its callback is null.
        p.purchase(game, b, null);
        assertToast("请先设置PurchaseCallback");
        // Statistics are cleared so that only the event produced by submitRoleInfo is compared.
        GmStatistics.events().clear();
        Platform.submitRoleInfo(Map.of("roleId", "r1", "zoneId", "z1"));
        assertEquals("[SDK_START_GAME] z1", GmStatistics.events() + " " + SDKUtil.getSDKCentral().getRoleInfo().get("zoneId"));
        // Calls the default handler directly; the log must then contain the session id and the
        // role and zone passed to submitRoleInfo.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(null, new Error());
        assertTrue(ShadowLog.getLogs().toString().contains("sessionId=" + Platform.getSesssionId() + " roleId=r1 zoneId=z1"));
        p.creatRole();
        p.overBeginnerGuide();
        p.updateRole("5", "hero", "s1");
        p.updateRoleLevel(6);
        sent("role/event?", "type=1", "type=2", "role/update?", "level=5", "role_name=hero", "server_id=s1", "role/level?", "level=6");
        // Fakes the running task list so that the game activity is on top.
        var t = new ActivityManager.RunningTaskInfo();
        t.topActivity = game.getComponentName();
        shadowOf(game.getSystemService(ActivityManager.class)).setTasks(List.of(t));
        var app = shadowOf(game.getApplication());
        // Each title is served as a notice for the logged-in user. After the receiver shows the
        // dialog and its button is pressed, the dialog must be closed. The user must still be
        // logged in only after the first title, not after the second.
        for (String title : List.of("警告", "封号通知")) {
            app.clearBroadcastIntents();
            StubServer.setNotice(Platform.getUserId(), title, "");
            Platform.doSomething();
            idleUntil(() -> app.getBroadcastIntents().size() > 0);
            // as a device does: the receiver gets the activity that registered it
            app.getRegisteredReceivers().get(0).broadcastReceiver.onReceive(game, app.getBroadcastIntents().get(0));
            var d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.tv_dialog_btn_gm).performClick();
            assertEquals(title.equals("警告") + " false", p.isLogin() + " " + d.isShowing());
        }
        // Finally waits for the banner request and expects the next screen to be the account login
        // form.
        waitFor("banner");
        settle();
        assertTrue(describe(openNext()).endsWith("NewLoginHasAccount"));
    }

    @Test
    public void unreadQuitAndExit() {
        init();
        register("13800000002", "secret1");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The floating view is the first child of the content view, and its second child is the
        // red dot that createView adds after the icon.
        var dot = ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertFalse(dot.isShown());
        // Three unread messages must set both flags and the count, show the dot and toast the
        // count; zero must clear all three values.
        Unicorn.deliverUnread(3);
        assertEquals("true true 3 true 新消息3条", unread() + " " + dot.isShown() + " " + ShadowToast.getTextOfLatestToast());
        Unicorn.deliverUnread(0);
        assertEquals("false false 0", unread());
        // quit is answered once with each button; the wait below expects the positive answer to
        // end in exit and the negative one in cancel.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            p.quit();
            var d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否确认退出游戏？", shadowOf(d).getMessage());
            d.getButton(button).performClick();
        }
        idleUntil(() -> events.toString().endsWith("exit, cancel]"));
        // After resuming the float on a fresh activity, exit must log out, leave the content view
        // empty, shut the time executor, remove every receiver, and stop storing unread messages
        // that arrive later.
        p.floatResume(Robolectric.buildActivity(Game.class).setup().get());
        p.exit();
        Unicorn.deliverUnread(5);
        assertEquals("false 0 true 0 false false 0", p.isLogin() + " " + content.getChildCount() + " "
                + callInstanceMethod(getStaticField(Platform.class, "timeExecutor"), "isShutdown") + " "
                + shadowOf(game.getApplication()).getRegisteredReceivers().size() + " " + unread());
        // The receiver must have been unregistered by the original game activity, not by the new
        // one.
        assertSame(game, Game.unregisteredBy);
    }

    @Test
    public void thirdPartiesAndLifecycle() {
        // Clearing the ad id and the ready flag prepares the failure paths checked by the first
        // showAd and doCustomService calls.
        setStaticField(ADMix.class, "adId", null);
        setStaticField(Unicorn.class, "ready", false);
        p.onPause(game);
        p.floatResume(game);
        p.isDebug(true);
        p.onJrttResume(game);
        p.onGmResume(game);
        p.floatResume(game);
        p.isDebug(false);
        // One pause and four resumes must reach BaseData in this order, with exactly one log line
        // tagged with Platform's class name.
        assertTrue((BaseData.getInstance().getCalls() + "").endsWith("onThirdPause" + ", onThirdResume".repeat(4) + "]"));
        assertEquals(1, ShadowLog.getLogsForTag(Platform.class.getName()).size());
        String calls = "onStart onRestart onAttachedToWindow onStop onDestroy";
        // Each static lifecycle method is called by reflection and must be forwarded, in order, to
        // the SDK central's calls, followed by onNewIntent and onActivityResult.
        for (String m : calls.split(" ")) callStaticMethod(Platform.class, m);
        Platform.onNewIntent(null);
        Platform.onActivityResult(1, 2, null);
        assertTrue(String.join(" ", SDKUtil.getSDKCentral().getCalls()).endsWith(calls + " onNewIntent onActivityResult"));
        p.showAd(1, "x");
        p.doCustomService("u", "t", "e");
        // With no ad id the ad fails, and doCustomService shows no toast while the service is not
        // ready.
        assertEquals("[adFail] null", events + " " + ShadowToast.getTextOfLatestToast());
        var meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // Each gm_-prefixed meta-data key gets its own suffix as its value, so the sorted params
        // after init show which key fills each parameter.
        for (String k : "jrtt_app_name jrtt_aid jrtt_channel ks_app_id ks_app_name ry_app_key ry_channel_id".split(" ")) meta.putString("gm_" + k, k);
        init();
        assertEquals("{AId=jrtt_aid, AppId=ks_app_id, AppName=ks_app_name, Channel=jrtt_channel, ChannelId=ry_channel_id, "
                + "RyAppKey=ry_app_key, appChannel=}", new TreeMap<>(BaseData.getInstance().getParams()) + "");
        assertTrue(p.getPhoneInfo().matches("\\{\"phone_model\":.+,\"phone_brand\":.+,\"phone_version\":.+}"));
        var proc = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1, null);
        shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(List.of(proc));
        proc.importance = 100;
        // isBackground must answer "1" for importance 100 and "0" for 400.
        assertEquals("1", Platform.isBackground(game));
        proc.importance = 400;
        assertEquals("0", Platform.isBackground(game));
        p.showAd(1, "gold");
        idleUntil(() -> events.contains("ad gold"));
        // Once the service is initialised, doCustomService must show the expected toast.
        Unicorn.init(game, "k");
        p.doCustomService("u", "t", "e");
        assertToast("星辰客服");
    }
}
