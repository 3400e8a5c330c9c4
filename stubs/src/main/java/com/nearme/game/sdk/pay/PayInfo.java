package com.nearme.game.sdk.pay;

/**
 * STAND-IN for the OPPO game SDK's pay request: the studio's order to pay.
 */
public class PayInfo {
    private final String orderId;
    private final String productName;
    private final int amount;

    public PayInfo(String orderId, String productName, int amount) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }
}
