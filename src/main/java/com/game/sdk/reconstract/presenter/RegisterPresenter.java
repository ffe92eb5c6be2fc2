/*
 * Drives phone registration, verification codes and password reset for an IUserView, reading form
 * fields from the view at request time. Registration, and the login after a reset, are delegated
 * to a LoginPresenter built on the same view. Code requests report back through
 * view.sendCodeResult. The static checks show their own toast and return false, so callers just
 * stop on false.
 */
package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;
import android.widget.EditText;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter {
    private final IUserView view;
    private final LoginPresenter loginPresenter;

    public RegisterPresenter(IUserView view) {
        this.view = view;
        this.loginPresenter = new LoginPresenter(view);
    }

    /**
     * 11 位且以 1 开头
     */
    public static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            GlobalUtil.shortToast("请输入手机号");
            return false;
        }
        // matches needs the whole string: exactly 11 digits starting with 1, so 12345678901 passes
        // while a 10-digit number or one with spaces fails.
        if (!phone.matches("1[0-9]{10}")) {
            GlobalUtil.shortToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 6-20 位
     */
    public static boolean checkPassport(String password) {
        if (TextUtils.isEmpty(password)) {
            GlobalUtil.shortToast("请输入密码");
            return false;
        }
        // Length is counted in chars with inclusive bounds: 6 and 20 pass, 5 and 21 fail.
        if (password.length() < 6 || password.length() > 20) {
            GlobalUtil.shortToast("密码长度为6-20位");
            return false;
        }
        return true;
    }

    public void doGetVerifyCode(EditText codeView) {
        sendCode("register", codeView);
    }

    public void doGetVerifyCodeForForgetPwd(EditText codeView) {
        sendCode("forget", codeView);
    }

    /**
     * The phone is not checked here, so callers validate it first. On success, focus moves to the
     * code field.
     */
    private void sendCode(String type, final EditText codeView) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", view.getPhone());
        params.put("type", type);
        HttpProxy.post("code/send", params, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                view.sendCodeResult(true, "验证码已发送");
                codeView.requestFocus();
            }

            @Override
            public void onFail(String msg) {
                view.sendCodeResult(false, msg);
            }

            @Override
            public void onError(String msg) {
                view.sendCodeResult(false, msg);
            }
        });
    }

    /**
     * Read fresh on each call, so the values are whatever the view shows when the request is
     * built.
     */
    private Map<String, String> form() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", view.getPhone());
        params.put("password", view.getPassword());
        params.put("code", view.getVCode());
        return params;
    }

    public void doRegister() {
        loginPresenter.request("register", form(), true);
    }

    /**
     * 重置成功后用新密码登录
     */
    public void doForgetPassword() {
        // Captured before posting so the follow-up login uses the submitted values even if the
        // fields change while the request runs.
        final String phone = view.getPhone();
        final String password = view.getPassword();
        HttpProxy.post("password/reset", form(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                GlobalUtil.shortToast("密码已重置");
                loginPresenter.login(phone, password);
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }

            @Override
            public void onError(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
