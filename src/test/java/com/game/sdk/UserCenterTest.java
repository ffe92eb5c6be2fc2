/*
 * Checks the floating icon the SDK adds to the game screen, its menu and red dot, the user
 * centre's phone binding and change, and real-name verification with an ID card. Most tests first
 * log in as a guest through quick login. The stub names such a user with the 游客 prefix and an
 * empty phone, which the tests then see. icon(), menu() and centre() build on each other: the icon
 * is the first child of the game's content view, clicking it opens an alert dialog, and item 0 of
 * that dialog opens the user centre. Codes for binding come from StubServer.lastCode.
 */
package com.game.sdk;

import static com.game.example.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.game.sdk.reconstract.ui.*;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.game.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserCenterTest extends SdkTest {
    static final String NAME = "tv_user_info_name_gm", PHONE = "tv_change_phone_btn_gm", ID = "et_id_card_gm";

    Platform p() { return Platform.getInstance(); }

    /**
     * getChildAt returns null when the content view has no child, which is how the tests detect
     * that no icon is shown.
     */
    ViewGroup icon() { return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0); }

    void news(boolean b) { SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", b); }

    /**
     * The dot is the icon's second child. Its visibility is 0 for View.VISIBLE, 4 for INVISIBLE or
     * 8 for GONE.
     */
    int dot() { return icon().getChildAt(1).getVisibility(); }

    String text(Activity a, String id) { return ((TextView) view(a, id)).getText().toString(); }

    ShadowAlertDialog menu() { icon().performClick(); return shadowOf(ShadowAlertDialog.getLatestAlertDialog()); }

    Activity centre() { menu().clickOnItem(0); return openNext(); }

    void guest() {
        init();
        p().showLoginView(game);
        click(openNext(), "ll_login_entrance_quick_login");
        idleUntil(p()::isLogin);
    }

    void go(Activity a, String id, String f) { click(a, id); settle(); assertTrue(describe(a).endsWith(f)); }

    /**
     * A null code sends a real one and waits until the stub stores it. Any other value, such as
     * "x", is typed as given to provoke the wrong-code toast.
     */
    void bind(Activity a, String phone, String code) {
        type(a, "et_login_entrance_user_phone_gm", phone);
        if (code == null) {
            click(a, "v_code_send_button");
            idleUntil(() -> StubServer.lastCode(phone) != null);
            code = StubServer.lastCode(phone);
        }
        type(a, "et_v_code_gm", code);
        click(a, "tv_bind_phone_btn_gm");
        settle();
    }

    void confirm(Activity b, String name, String id) {
        type(b, "et_real_name_gm", name);
        type(b, ID, id);
        click(b, "tv_id_card_confirm_gm");
    }

    @Test
    public void floatIconMenuAndRedDot() {
        guest();
        FloatWindow.destroy();
        assertNull(icon());
        news(true);
        p().floatResume(game);
        // With the update flag saved as true, resuming the float view shows the dot. setRedDot
        // after the flag is cleared hides it, and showCertainTipsImage shows it again.
        assertEquals(0, dot());
        news(false);
        FloatWindow f = FloatWindow.getInstance(game);
        f.setRedDot();
        assertEquals(8, dot());
        f.showCertainTipsImage();
        assertEquals(0, dot());
        p().hideLogoutButton(true);
        // Hiding logout leaves one menu item. Once it is shown again, item 1 is logout, and
        // clicking it must fire the logout callback.
        assertEquals(1, menu().getItems().length);
        p().hideLogoutButton(false);
        menu().clickOnItem(1);
        assertTrue(events.contains("logout"));
        p().floatResume(game);
        p().startFloatView(game);
        // After logout, neither resuming nor starting the float view may bring the icon back.
        assertNull(icon());
    }

    @Test
    public void autoCentreBindsPhoneThenChangesIt() {
        // With the auto flag on, the guest login itself opens the user centre, so openNext returns
        // it without a menu click.
        p().setShouldShowLoginViewAuto(true);
        guest();
        Activity a = openNext();
        assertTrue(text(a, NAME).startsWith("游客"));
        // 4 is View.INVISIBLE: a guest without a phone cannot change a password.
        assertEquals(4, view(a, "tv_change_password_btn_gm").getVisibility());
        // The stub serves the avatar as a 1x1 PNG, so a width of 1 shows that the image loaded.
        idleUntil(() -> ((ImageView) view(a, "iv_user_info_avatar_gm")).getDrawable().getIntrinsicWidth() == 1);
        assertEquals("手机绑定", text(a, PHONE));
        go(a, PHONE, "NewBindPhoneFragment");
        bind(a, "13900000001", "x");
        assertToast("验证码错误");
        bind(a, "13900000001", null);
        assertEquals("13900000001", text(a, NAME));
        go(a, "tv_change_password_btn_gm", "NewForgetPassword");
        a.onBackPressed();
        go(a, PHONE, "NewChangeBindPhoneFragment");
        // The stub's phone/bind accepts a phone owned by nobody or by the same user, so rebinding
        // replaces the first phone.
        bind(a, "13900000002", null);
        assertEquals("13900000002", text(a, NAME));
        click(a, "rl_close_gm");
        assertTrue(a.isFinishing());
    }

    @Test
    public void realNameIdCard() {
        guest();
        p().realNameCheck();
        Activity[] b = {null};
        // The one-element array holds the activity from inside the lambda, which cannot assign a
        // local variable. The check opens BindIdCardActivity only after some idle time.
        idleUntil(() -> (b[0] = openNext()) != null);
        Activity c = centre(), d = b[0];
        assertTrue(d instanceof BindIdCardActivity);
        confirm(d, " ", "110101199001011234");
        assertToast("请输入真实姓名");
        confirm(d, "张三", "11010119900101123");
        assertToast("请输入正确的身份证号");
        settle();
        // Neither bad form may reach the server, since both were rejected before sending.
        assertFalse(StubServer.requests().toString().contains("realname/bind"));
        click(c, "tv_detail_btn_gm");
        assertTrue(openNext() instanceof BindIdCardActivity);
        confirm(d, "张三", "110101199001011234");
        waitFor("realName");
        click(c, "tv_detail_btn_gm");
        d = openNext();
        assertTrue(d instanceof IsBindedIdCardActivity);
        assertEquals("张三", text(d, "et_real_name_gm"));
        // The bound number is masked to its first four and last four characters, with ten stars
        // between, which gives 18 characters.
        assertEquals("1101**********1234", text(d, ID));
        events.clear();
        p().realNameCheck();
        waitFor("realName");
        // With the user verified, the check must report realName again and must open no activity.
        assertNull(openNext());
    }
}
