/*
 * Holds one listener of each kind for the whole process in static fields, so any SDK class can
 * reach the game's callbacks without holding a reference to the game.
 */
package com.game.sdk.reconstract.listeners;

public class CallbackManager {
    /**
     * Each getter returns null until its setter runs, and each setter replaces the earlier
     * listener, so callers must check for null, as LoginPresenter does before calling onSuccess.
     */
    private static LoginCallback mLoginCallback;
    private static LogoutCallback mLogoutCallback;
    private static PurchaseCallback mPurchaseCallback;
    private static InitCallback mInitCallback;
    private static RegistRealNameCallback mRegistRealNameCallback;
    private static ExitCallback mExitCallback;

    public static LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        mLoginCallback = callback;
    }

    public static LogoutCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        mLogoutCallback = callback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return mPurchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback callback) {
        mPurchaseCallback = callback;
    }

    public static InitCallback getInitCallback() {
        return mInitCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        mInitCallback = callback;
    }

    public static RegistRealNameCallback getRegistRealNameCallback() {
        return mRegistRealNameCallback;
    }

    public static void setRegistRealNameCallback(RegistRealNameCallback callback) {
        mRegistRealNameCallback = callback;
    }

    public static ExitCallback getExitCallback() {
        return mExitCallback;
    }

    public static void setExitCallback(ExitCallback callback) {
        mExitCallback = callback;
    }
}
