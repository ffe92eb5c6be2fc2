/*
 * Single no-argument callback for logout, held by CallbackManager.
 */
package com.game.sdk.reconstract.listeners;

public interface LogoutCallback {
    void onSuccess();
}
