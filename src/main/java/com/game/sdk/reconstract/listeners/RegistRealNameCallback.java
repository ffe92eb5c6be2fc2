/*
 * Single no-argument callback held by CallbackManager; the example game logs real-name
 * verification with it.
 */
package com.game.sdk.reconstract.listeners;

public interface RegistRealNameCallback {
    void onSuccess();
}
