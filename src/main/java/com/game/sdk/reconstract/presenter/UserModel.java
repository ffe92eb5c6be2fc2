/*
 * Process-wide singleton holding the current User in memory; being logged in simply means a user
 * is set, and logout clears it.
 */
package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;

public class UserModel {
    private static final UserModel INSTANCE = new UserModel();
    private User user;

    public static UserModel getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public void logout() {
        user = null;
    }

    /**
     * Requires a logged-in user; returns true when the real name is null or empty.
     */
    public boolean isNeedBindIdCardInfo() {
        return TextUtils.isEmpty(user.getRealName());
    }
}
