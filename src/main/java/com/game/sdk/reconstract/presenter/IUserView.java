/*
 * Callbacks a login or registration screen implements: it supplies phone, password and code, and
 * receives the results.
 */
package com.game.sdk.reconstract.presenter;

public interface IUserView {
    String getPhone();

    String getPassword();

    String getVCode();

    void sendCodeResult(boolean isSuccess, String msg);

    void loginSuccess(boolean isRegister);
}
