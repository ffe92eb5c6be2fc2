/*
 * Reports the player's answer to the quit prompt: confirmed or cancelled.
 */
package com.game.sdk.reconstract.listeners;

public interface ExitCallback {
    void onSuccess();

    void onCancel();
}
