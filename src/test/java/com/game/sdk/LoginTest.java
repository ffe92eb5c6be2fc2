/*
 * Robolectric tests of the login flows, built on SdkTest helpers and StubServer. They cover the
 * version and notice prompts shown before the form, password login, saved accounts, automatic
 * login with logout and switch, the controls on the login screen, and moving an old account file
 * into the new list. Small helpers find views by id name, count requests by path, wait for the
 * next opened activity and read the saved account file.
 */
package com.game.sdk;

import static com.game.example.Host.*;
import static com.game.stub.StubServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

public class LoginTest extends SdkTest {
    /**
     * Two phone numbers that tests register with the number as the password, the id names of the
     * form's controls, and the text describe gives for the account login form.
     */
    static final String P = "13800000001", Q = "13800000002", NAME = "et_login_entrance_user_name_gm",
            PWD = "et_login_entrance_user_password_gm", GO = "tv_login_entrance_login_btn_gm",
            ARROW = "gm_rl_login_entrance_username_pull_info", FORM = "BaseActivity showing NewLoginHasAccount";

    Platform p() { return Platform.getInstance(); }
    /**
     * Counts requests whose path is exactly s by matching s followed by "?"; for example,
     * count("login") does not count "login/token?" requests.
     */
    int count(String s) { return (int) requests().stream().filter(r -> r.startsWith(s + "?")).count(); }
    String text(Activity a, String id) { return "" + ((TextView) view(a, id)).getText(); }
    int id(Activity a, String s) { return a.getResources().getIdentifier(s, "id", a.getPackageName()); }
    /**
     * True while anything, such as the floating button, is attached to the game's content view.
     */
    boolean floating() { return game.<ViewGroup>findViewById(android.R.id.content).getChildCount() > 0; }
    String saved() throws Exception { return Files.readString(game.getFileStreamPath("gm_user_list.json").toPath()); }
    Activity form() { p().showLoginView(game); return next(); }
    /**
     * Presses the login button and waits until the latest toast equals t.
     */
    void tap(Activity a, String t) { click(a, GO); idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast())); }
    void loggedIn() { idleUntil(() -> p().isLogin()); settle(); }

    Activity next() {
        // The one-element array lets the lambda keep the activity it found.
        Activity[] a = {null};
        idleUntil(() -> (a[0] = openNext()) != null);
        return a[0];
    }

    View row(Activity a) {
        click(a, ARROW);
        // Opens the saved-account popup and builds the view of its first row from the list
        // adapter.
        ListView l = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id(a, "fragment_login_username_select_list"));
        return l.getAdapter().getView(0, null, l);
    }

    @Test
    public void versionBannerForm() {
        init();
        // A null callback blocks login with a toast, while any callback lets the form open.
        p().setLoginCallback(null);
        p().login();
        assertToast("请先设置登录回调");
        p().setLoginCallback((u, s) -> {});
        p().login();
        assertEquals(FORM, describe(next()));
        // With a newer version and a banner set, login shows the version prompt first, then the
        // notice after cancel, then the form; across these logins exactly two version requests
        // must be seen.
        setLatestVersion(9);
        setBanner("公告", "维护");
        p().login();
        var a = next();
        assertEquals("发现新版本", text(a, "tv_init_title_gm"));
        click(a, "tv_init_cancel_gm");
        a = next();
        assertEquals("维护", text(a, "tv_init_content_gm"));
        click(a, "tv_init_cancel_gm");
        assertEquals(FORM, describe(next()));
        assertEquals(2, count("version"));
    }

    @Test
    public void passwordLogin() throws Exception {
        init();
        register(P, P); p().logout();
        events.clear();
        var a = form();
        // An empty name, an empty password and a wrong password each stop at a toast, and only the
        // wrong password reaches the login endpoint, once.
        tap(a, "请输入手机号");
        type(a, NAME, P);
        tap(a, "请输入密码");
        type(a, PWD, "x");
        tap(a, "密码错误");
        assertFalse(a.isFinishing() || p().isLogin());
        assertEquals(1, count("login"));
        type(a, PWD, P); click(a, GO);
        loggedIn();
        // The first event is split on spaces; its second word must match the user id and user
        // info, and its third word must match the session id, which must also appear in the saved
        // file.
        var e = events.get(0).split(" ");
        assertTrue(a.isFinishing() && floating() && saved().contains(e[2]));
        idleUntil(() -> beats(e[1]) > 0);
        assertEquals(e[1] + e[2] + e[1], Platform.getUserId() + Platform.getSesssionId() + p().getUserInfo());
    }

    @Test
    public void savedAccounts() throws Exception {
        init();
        register(Q, Q); p().logout();
        register(P, P); p().logout();
        var a = form();
        // 0 is View.VISIBLE, so with saved accounts the dropdown arrow is shown.
        assertEquals(0, view(a, ARROW).getVisibility());
        // Deleting the first row removes P, the account registered last, from the file; after that
        // the first row is Q.
        row(a).findViewById(id(a, "tv_select_account_del_gm")).performClick();
        assertFalse(saved().contains(P));
        row(a).performClick();
        // Choosing Q fills the name and the password text shown here, and the login that follows
        // uses login/token exactly once.
        assertEquals(Q + "267&*(&%$@*!", text(a, NAME) + text(a, PWD));
        click(a, GO);
        loggedIn();
        assertEquals(1, count("login/token"));
    }

    @Test
    public void autoLoginLogoutSwitch() throws Exception {
        init();
        register(P, P);
        setBanner("a", "b");
        events.clear();
        // Logout with a callback, plain logout and loginSwitch must each clear the login, the
        // float, the executor and the ids. The first two are followed by an automatic login that
        // opens no screen, while the switch opens the form.
        p().logout(game, () -> events.add("out")); loggedOut();
        relogin();
        p().logout(); loggedOut();
        relogin();
        p().loginSwitch(); loggedOut();
        assertEquals(FORM, describe(next()));
        // The number and word after each event name are removed, so only the order of events is
        // compared.
        assertEquals("[out, login, out, login, out]", events.toString().replaceAll(" \\d+ \\w+", ""));
    }

    void relogin() {
        p().login();
        loggedIn();
        assertNull(openNext());
    }

    void loggedOut() throws Exception {
        // The private static timeExecutor is read by reflection to check that it has been shut
        // down.
        var f = Platform.class.getDeclaredField("timeExecutor");
        f.setAccessible(true);
        assertFalse(p().isLogin() || floating() || !((ExecutorService) f.get(null)).isShutdown());
        assertEquals("", Platform.getUserId() + Platform.getSesssionId());
    }

    @Test
    public void loginScreen() throws Exception {
        init();
        var a = form();
        waitFor("device/played");
        EditText pw = view(a, PWD);
        // The two eye icons switch the password between plain and masked text.
        click(a, "icon_eye_hide");
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, "icon_eye_show");
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(go(a, "ll_find_back_password").endsWith("NewForgetPassword"));
        assertTrue(go(a, "ll_phone_register").endsWith("NewRegisterFragment"));
        // With READ_PHONE_STATE denied, quick login asks for permissions. Refusing them shows a
        // toast; after granting them, two taps still make only one login/fast request.
        shadowOf(game.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
        click(a, "ll_login_entrance_quick_login");
        answerPermissions(a, false);
        assertToast("请给APP授权，否则功能无法正常使用！");
        answerPermissions(a, true);
        click(a, "ll_login_entrance_quick_login"); click(a, "ll_login_entrance_quick_login");
        loggedIn();
        assertEquals(1, count("login/fast"));
        // The guest account is saved. Yet the next form hides the arrow (8 is View.GONE), and the
        // file then reads as an empty list.
        assertTrue(a.isFinishing() && saved().contains("游客"));
        a = form();
        assertEquals(8, view(a, ARROW).getVisibility());
        assertEquals("[]", saved());
        click(a, "ll_close_gm");
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the screen behind the id, records its description and goes back, so the next call
     * starts from the form again.
     */
    String go(Activity a, String id) {
        click(a, id);
        settle();
        String s = describe(a);
        a.onBackPressed();
        return s;
    }

    @Test
    public void firstInitMovesOldAccounts() throws Exception {
        // An old account file with one account per line must be removed on first init, and its
        // accounts moved, in order, into the new list file.
        var old = game.getFileStreamPath("gm_user_info.txt");
        Files.writeString(old.toPath(), "{uid:7,phone:'137'}\n{uid:8,phone:'138'}");
        init();
        assertFalse(old.exists());
        assertTrue(saved().matches(".*137.*138.*"));
    }
}
