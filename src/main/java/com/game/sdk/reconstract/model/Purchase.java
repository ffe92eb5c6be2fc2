/*
 * Plain holder for what the game passes to PurchasePresenter.doPay: product name, amount and the
 * game's own order id, all as strings. Only the product name is checked there; amount and game
 * order id are sent as set, null included.
 */
package com.game.sdk.reconstract.model;

public class Purchase {
    private String productName;
    private String amount;
    private String gameOrderId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }
}
