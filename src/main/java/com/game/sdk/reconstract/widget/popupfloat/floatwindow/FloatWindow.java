/*
 * Keeps one floating user-center button attached to the content view of the current activity. When
 * getInstance receives a different activity, it detaches the view, drops the old views, and
 * rebuilds them in the new activity if the button was showing. The button holds an icon and a red
 * dot whose visibility follows the gm_user_message_has_update preference. Tapping it opens a menu
 * with the user center and, unless the platform hides it, logout.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.NewUserCenterDetailFragment;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

public class FloatWindow {
    private static final String TAG = FloatWindow.class.getName();
    /**
     * Static singleton cleared by destroy; it keeps the last activity it was given until another
     * one replaces it.
     */
    private static FloatWindow instance;
    private Activity activity;
    private FrameLayout floatView;
    private View redDot;

    public static FloatWindow getInstance(Context context) {
        if (instance == null) instance = new FloatWindow();
        // Contexts that are not activities never replace the host, so such calls return the
        // current state unchanged.
        if (context instanceof Activity && context != instance.activity) {
            boolean showing = instance.isShowing();
            instance.hide();
            instance.activity = (Activity) context;
            // Views built for the old activity are discarded, so createView makes new ones with
            // the new activity as their context.
            instance.floatView = null;
            instance.redDot = null;
            if (showing) instance.show();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) instance.hide();
        instance = null;
    }

    public boolean isShowing() {
        // Showing means the view is attached to a parent, not merely created.
        return floatView != null && floatView.getParent() != null;
    }

    public void show() {
        // Does nothing without a host activity or when the view is already attached, so repeated
        // calls never add the view twice.
        if (activity == null || isShowing()) return;
        ULogUtil.d(TAG, "[show]");
        if (floatView == null) createView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, lp);
        // Refreshing the dot on every show picks up preference changes made while the view was
        // hidden.
        setRedDot();
    }

    public void hide() {
        if (isShowing()) ((ViewGroup) floatView.getParent()).removeView(floatView);
    }

    public void setRedDot() {
        if (redDot != null) redDot.setVisibility(SharedPreferencesUtil.getBoolean("gm_user_message_has_update", false) ? View.VISIBLE : View.GONE);
    }

    public void showCertainTipsImage() {
        // Forces the dot on without changing the preference, so the next setRedDot call may hide
        // it again.
        if (redDot != null) redDot.setVisibility(View.VISIBLE);
    }

    private void createView() {
        float density = activity.getResources().getDisplayMetrics().density;
        floatView = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(activity.getResources().getIdentifier("gm_float_icon", "drawable", activity.getPackageName()));
        icon.setContentDescription("用户中心");
        // Sizes are given in dp and converted with the screen density; at density 2.0 the icon is
        // 96 px and the dot below is 20 px.
        floatView.addView(icon, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot = new View(activity);
        redDot.setBackground(dot);
        floatView.addView(redDot, new FrameLayout.LayoutParams((int) (10 * density), (int) (10 * density), Gravity.TOP | Gravity.END));
        floatView.setOnClickListener(v -> showMenu());
    }

    private void showMenu() {
        // Captured so the menu actions use the activity that showed the menu, even if the
        // singleton moves to another activity in the meantime.
        final Activity host = activity;
        String[] items = Platform.getInstance().shouldHideLogout() ? new String[]{"用户中心"} : new String[]{"用户中心", "退出登录"};
        new AlertDialog.Builder(host).setItems(items, (dialog, which) -> {
            // Index 0 is always the user center, so any other index is logout, which appears only
            // in the two-item list.
            if (which == 0) {
                BaseActivity.start(host, NewUserCenterDetailFragment.class);
            } else {
                Platform.getInstance().logout();
            }
        }).show();
    }
}
