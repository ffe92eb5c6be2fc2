/*
 * Drives the SDK's login screens through Robolectric to check several flows: phone registration,
 * the help and agreement pages, the phone and password checks made before any request, filling the
 * code from an incoming SMS, quick login, password reset and the change-password screen. Every
 * helper acts on the field a. open() sets it to the activity the login view starts, and the
 * user-centre steps later replace it. Codes and login errors come from StubServer, and lastCode
 * reads back the code it stored. The Sms provider holds the messages whose arrival the register
 * screen reacts to.
 */
package com.game.sdk;

import static com.game.example.Host.*;
import static com.game.stub.StubServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends SdkTest {
    /**
     * P is the only phone the SDK accepts here. code() checks it against an empty string, a
     * 10-digit number and an 11-digit number starting with 2. S is the toast expected for both a
     * too short and a too long password.
     */
    static final String P = "13800001111", N = "et_login_entrance_user_name_gm", V = "et_v_code_gm",
            B = "v_code_send_button", S = "密码长度为6-20位";
    Activity a;

    void open() { Platform.getInstance().showLoginView(game); a = openNext(); }
    void go(String id) { click(a, id); settle(); }
    void shows(String f) { assertTrue(describe(a).endsWith(f)); }
    /**
     * Waits instead of asserting at once, because these toasts appear only after a server reply or
     * a UI step has run.
     */
    void toast(String t) { idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * The kf and agreement URLs come from the stub's config reply, base plus page/kf or
     * page/agreement, so only their ends are compared.
     */
    void page(String id, String p) {
        go(id);
        assertTrue(shadowOf((android.webkit.WebView) view(a, "wv_web_gm")).getLastLoadedUrl().endsWith(p));
        a.onBackPressed();
    }

    /**
     * Each bad phone must leave the toast bad and send nothing, which k checks by comparing the
     * request count before and after. The valid phone must then start the countdown, shown as
     * "60s" on a disabled button.
     */
    void code(String n, String bad) {
        int k = requests().size();
        for (String p : new String[]{"", "1380000111", "23800001111"}) {
            type(a, n, p);
            go(B);
            assertToast(bad);
        }
        assertEquals(k, requests().size());
        type(a, n, P);
        go(B);
        TextView b = view(a, B);
        assertEquals("60s", "" + b.getText());
        assertFalse(b.isEnabled());
    }

    /**
     * A null phone or code leaves that field as it is, which lets callers reuse the phone that
     * code() already typed.
     */
    void form(String p, String w, String c, String ok) {
        if (p != null) type(a, N, p);
        type(a, "et_login_entrance_user_password_gm", w);
        if (c != null) type(a, V, c);
        go(ok);
    }

    @Test
    public void registerPagesAndSmsAutoFill() {
        init();
        Robolectric.setupContentProvider(Sms.class, "sms");
        open();
        page("ll_call_kf", "/page/kf");
        go("ll_phone_register");
        go("ll_back_gm");
        shows("showing NewLoginHasAccount");
        go("ll_phone_register");
        page("gm_fragment_login_entrance_read_protocol", "/page/agreement");
        code(N, "请输入手机号");
        // Each entry holds a phone, a password and the expected toast. split with -1 keeps an
        // empty middle field, so P,,请输入密码 gives an empty password. A 5-character and a
        // 21-character password hit S. The 20-character one passes the client checks, and the stub
        // then rejects code 1 against the code it stored.
        for (String s : new String[]{"1380000111,123456,请输入正确的手机号", P + ",,请输入密码", P + ",12345," + S,
                P + ",123456789012345678901," + S, P + ",12345678901234567890,验证码错误"}) {
            String[] f = s.split(",", -1);
            form(f[0], f[1], "1", "tv_login_and_register_btn_gm");
            toast(f[2]);
        }
        // A failed useCode in the stub does not remove the stored code, so the code sent earlier
        // is still valid.
        String c = lastCode(P);
        // The code field is cleared so that the wait below can only pass through the SMS fill.
        type(a, V, "");
        ContentValues v = new ContentValues();
        v.put("body", "您的验证码是" + c);
        game.getContentResolver().insert(Uri.parse("content://sms/"), v);
        idleUntil(() -> c.equals("" + ((TextView) view(a, V)).getText()));
        settle();
        // The fill alone must not close the screen. Only once 300 ms have passed does the activity
        // finish, and that ends with the login callback.
        assertFalse(a.isFinishing());
        android.os.SystemClock.sleep(300);
        idleUntil(() -> a.isFinishing());
        assertTrue(events.get(1).startsWith("login"));
        assertEquals(P, FileUserInfoManager.getInstance().getUserList().get(0).getPhone());
    }

    @Test
    public void forgetPassword() {
        init();
        open();
        go("ll_phone_register");
        // The second click must not start a second guest login: exactly one login/fast request may
        // reach the server.
        go("tv_login_entrance_quick_login_btn_gm");
        go("tv_login_entrance_quick_login_btn_gm");
        assertTrue(a.isFinishing());
        assertEquals(1, requests().stream().filter(r -> r.startsWith("login/fast?")).count());
        Platform.getInstance().logout();
        register(P, "123456");
        open();
        go("ll_find_back_password");
        code("et_login_entrance_user_phone_gm", "请输入正确的手机号");
        // Resets the password to 654321 with a fresh code. The login below with the old password
        // must then get the stub's wrong-password reply.
        form(null, "654321", lastCode(P), "tv_find_back_password_btn_gm");
        idleUntil(() -> a.isFinishing());
        assertTrue(events.get(4).startsWith("login"));
        open();
        form(P, "123456", null, "tv_login_entrance_login_btn_gm");
        toast("密码错误");
        BaseActivity.start(game, NewUserCenterDetailFragment.class);
        a = openNext();
        // Both the back and the close icon of the change-password screen must return to the detail
        // fragment.
        for (String id : new String[]{"iv_back_gm", "iv_close_gm"}) {
            go("tv_change_password_btn_gm");
            go(id);
            shows("NewUserCenterDetailFragment");
        }
    }

    /**
     * query ignores every argument and returns the same cursor of all inserted rows. insert stores
     * the body with date 0 and notifies observers of the inserted Uri.
     */
    public static class Sms extends ContentProvider {
        MatrixCursor c = new MatrixCursor(new String[]{"body", "date"});
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return c; }
        public Uri insert(Uri u, ContentValues v) {
            c.addRow(new Object[]{v.get("body"), 0});
            getContext().getContentResolver().notifyChange(u, null);
            return u;
        }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
