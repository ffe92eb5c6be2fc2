/*
 * Receives a purchase result: the order id on success, or a message on failure.
 */
package com.game.sdk.reconstract.listeners;

public interface PurchaseCallback {
    void onSuccess(String orderId);

    void onFail(String msg);
}
