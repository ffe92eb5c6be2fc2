/*
 * Chooses between automatic token login and the login screen. Logout clears every local trace of
 * the session before notifying the game.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.NewLoginHasAccount;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.gm88.gmcore.SDKUtil;

import java.util.List;

public class UserPresenter {

    /**
     * 需要自动登录且有保存的账号时用其 token 直接登录，失败再打开登录页
     */
    public static void showLoginActivity(final Context context) {
        List<User> users = FileUserInfoManager.getInstance().getUserList();
        // Auto-login is off unless the gm_is_need_auto_login flag is set; with it off, or with no
        // saved users, the login page opens directly.
        if (!SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", false) || users.isEmpty()) {
            BaseActivity.start(context, NewLoginHasAccount.class);
            return;
        }
        // A LoginPresenter without a view tries the first saved user's token; its loginFail is
        // extended to fall back to the login page.
        new LoginPresenter(null) {
            @Override
            protected void loginFail(String msg) {
                super.loginFail(msg);
                BaseActivity.start(context, NewLoginHasAccount.class);
            }
        }.loginByToken(users.get(0).getToken());
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    public static void logoutAccount() {
        // The server call is fire-and-forget; local state is cleared right away without waiting
        // for it, and the logout callback runs last.
        HttpProxy.post("logout", null, null);
        UserModel.getInstance().logout();
        SDKUtil.getSDKUser().setUserInfo(null);
        Platform.stopHeartbeat();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
        if (CallbackManager.getLogoutCallback() != null) {
            CallbackManager.getLogoutCallback().onSuccess();
        }
    }

    public static void logoutAccount(Activity activity) {
        logoutAccount();
    }
}
