/*
 * Receives the user id and session id after a login succeeds.
 */
package com.game.sdk.reconstract.listeners;

public interface LoginCallback {
    void onSuccess(String userId, String sessionId);
}
