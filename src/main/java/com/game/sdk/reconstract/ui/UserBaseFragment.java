/*
 * Base class for the SDK's user screens. It keeps the hosting FragmentActivity from onAttach and
 * resolves layouts, ids and drawables by name against that activity's package, so none of these
 * helpers work before attachment. Navigation replaces the content area with another fragment, tags
 * it with its class name and pushes it on the back stack. getFragmentByName looks fragments up by
 * that same tag. It also gives IUserView its defaults: empty form values, a toast for code-send
 * results, and finishing the activity on login.
 */
package com.game.sdk.reconstract.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.sdk.reconstract.presenter.IUserView;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.gm88.gmcore.GmStatistics;

public class UserBaseFragment extends Fragment implements IUserView {
    protected FragmentActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        baseActivity = (FragmentActivity) context;
    }

    protected int getLayoutByName(String name) {
        return getResourceByName(name, "layout");
    }

    protected int getIdByName(String name) {
        return getResourceByName(name, "id");
    }

    protected int getDrawableByName(String name) {
        return getResourceByName(name, "drawable");
    }

    private int getResourceByName(String name, String type) {
        return baseActivity.getResources().getIdentifier(name, type, baseActivity.getPackageName());
    }

    protected void logMyClickEvent(String event) {
        GmStatistics.onEvent(baseActivity, event);
    }

    protected void logMyPageName(String pageName, String value) {
        GmStatistics.onEvent(baseActivity, pageName + ":" + value);
    }

    protected void redirectFragment(UserBaseFragment fragment) {
        // Tagging with the class name lets getFragmentByName find the instance again, and
        // addToBackStack(null) makes back return to the previous screen.
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getName())
                .addToBackStack(null).commit();
    }

    public void onBackPressed() {
        baseActivity.onBackPressed();
    }

    public void finishActivity() {
        baseActivity.finish();
    }

    /**
     * 取 FragmentManager 中以类名为 tag 的 Fragment，没有则新建
     */
    public static <T extends UserBaseFragment> T getFragmentByName(FragmentActivity activity, Class<T> clazz) {
        // When the lookup returns null, clazz.cast also returns null and a new instance is
        // created; a fragment of another class stored under this tag would make the cast throw
        // ClassCastException.
        T fragment = clazz.cast(activity.getSupportFragmentManager().findFragmentByTag(clazz.getName()));
        if (fragment != null) {
            return fragment;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any failure is rethrown
            // unchecked as an IllegalStateException.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public String getVCode() {
        return "";
    }

    @Override
    public void sendCodeResult(boolean isSuccess, String msg) {
        GlobalUtil.shortToast(msg);
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        finishActivity();
    }
}
