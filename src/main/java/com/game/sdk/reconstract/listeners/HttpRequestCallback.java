/*
 * Receives HttpProxy results; each method is empty, so subclasses override only what they need.
 */
package com.game.sdk.reconstract.listeners;

public abstract class HttpRequestCallback {
    public void onSuccess(Object t) {
    }

    public void onFail(String msg) {
    }

    public void onError(String msg) {
    }
}
