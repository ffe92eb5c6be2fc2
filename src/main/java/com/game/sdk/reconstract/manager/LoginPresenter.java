/*
 * Runs the SDK's login requests and the steps after a successful one. Phone, quick and token
 * logins, and registrations through request, all post through HttpProxy. A reply's data becomes
 * the User, which is made current, saved first in the account list, and reported to the game's
 * login callback and to the optional view. Failures and network errors both end in a toast.
 */
package com.game.sdk.reconstract.manager;

import android.text.TextUtils;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.IUserView;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.NewUserCenterDetailFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter {
    private final IUserView view;

    /**
     * view 可为 null（无界面的自动登录）
     */
    public LoginPresenter(IUserView view) {
        this.view = view;
    }

    public void login(String phone, String password) {
        // Empty input is caught here with a toast, and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            GlobalUtil.shortToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            GlobalUtil.shortToast("请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        request("login", params, false);
    }

    public void fastLogin() {
        // Sends only HttpProxy's common fields.
        request("login/fast", null, false);
    }

    public void loginByToken(String token) {
        Map<String, String> params = new HashMap<>();
        // This token replaces the common token field that HttpProxy fills from the current user.
        params.put("token", token);
        request("login/token", params, false);
    }

    /**
     * 所有登录和注册共用的请求与成功流程
     */
    public void request(String path, Map<String, String> params, final boolean isRegister) {
        HttpProxy.post(path, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                loginSuccess(User.fromJson((JSONObject) t), isRegister);
            }

            @Override
            public void onFail(String msg) {
                loginFail(msg);
            }

            @Override
            public void onError(String msg) {
                loginFail(msg);
            }
        });
    }

    /**
     * Protected so a subclass can handle failures differently; by default it only shows the server
     * message or the network error text.
     */
    protected void loginFail(String msg) {
        GlobalUtil.shortToast(msg);
    }

    private void loginSuccess(User user, boolean isRegister) {
        // The user is made current first, so any later request carries its token.
        UserModel.getInstance().setUser(user);
        FileUserInfoManager.getInstance().addUser(user);
        SDKUtil.getSDKUser().setUserInfo(new SDKUserInfo(user.getUid(), user.getSessionId()));
        Platform.doSomething();
        if (CallbackManager.getLoginCallback() != null) {
            CallbackManager.getLoginCallback().onSuccess(user.getUid(), user.getSessionId());
        }
        Platform.getInstance().startFloatView(Platform.getInstance().getContext());
        // view is null for logins without a screen, so this step is skipped for them.
        if (view != null) {
            view.loginSuccess(isRegister);
        }
        if (Platform.getInstance().isShouldShowLoginView()) {
            BaseActivity.start(Platform.getInstance().getContext(), NewUserCenterDetailFragment.class);
        }
    }
}
