/*
 * Base for HttpProxy callbacks that wrap a caller's callback: subclasses handle success and may
 * pass a result on with success(), while failures and errors go straight through, and a null
 * caller callback receives nothing.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;

/**
 * 把失败和异常转给调用方的回调（可为 null），成功由子类处理
 */
abstract class ForwardCallback extends HttpRequestCallback {
    private final HttpRequestCallback callback;

    ForwardCallback(HttpRequestCallback callback) {
        this.callback = callback;
    }

    void success(Object t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    @Override
    public void onFail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onError(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }
}
