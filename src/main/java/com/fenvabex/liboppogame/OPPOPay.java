/*
 * A purchase takes two network steps and one SDK call: getOrder posts the product code and parses
 * the returned order, then pay hands that order's id, name and amount to the SDK. checkOrder
 * fetches the backend's list of paid but undelivered orders and sends each one through paySuccess
 * and deliver in turn. During a purchase, backend and parse errors reach the game as payFailed
 * with -1; during the order check or delivery they are only logged.
 */
package com.fenvabex.liboppogame;

import android.app.Activity;
import android.app.Application;

import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.pay.PayInfo;

import java.io.IOException;
import java.util.Collections;

/**
 * Pays the studio's orders with the OPPO game SDK: the order comes from the backend, and a paid
 * order is marked delivered there once the game got it. Callbacks run on the main thread.
 */
public class OPPOPay {

    // 后台下单失败的错误码
    private static final int ERROR_ORDER = -1;

    /**
     * Once its callbacks fire, getOrder ends in exactly one of these calls; checkOrder uses only
     * paySuccess, once per order.
     */
    public interface PayCallback {
        void paySuccess(String productCode, int orderAmount);

        void payFailed(int code, String message);

        void payCancel();
    }

    // 后台订单
    private static class Order {
        /**
         * Filled from the backend JSON; amount is passed to the SDK and back to the game
         * unchanged.
         */
        public String orderId;
        public String productCode;
        public String productName;
        public int amount;
    }

    public OPPOPay(Application application) {
        // 下单和补单都只经过后台与游戏SDK，不需要保存 application
    }

    /**
     * 向后台下单，再用游戏SDK支付该订单
     */
    public void getOrder(Activity activity, String productCode, PayCallback callback) {
        HttpUtils.post("/order/create", Collections.singletonMap("productCode", productCode), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    pay(activity, JacksonUtils.stringAsBean(body, Order.class), callback);
                } catch (IOException e) {
                    // The same code, -1, covers an unreadable order, so the caller cannot tell it
                    // apart from a network failure.
                    callback.payFailed(ERROR_ORDER, e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                callback.payFailed(ERROR_ORDER, error);
            }
        });
    }

    private void pay(Activity activity, Order order, PayCallback callback) {
        PayInfo payInfo = new PayInfo(order.orderId, order.productName, order.amount);
        GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // If paySuccess throws, deliver is skipped; a failed deliver is only logged.
                callback.paySuccess(order.productCode, order.amount);
                deliver(order.orderId);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // The SDK's cancel code separates a cancellation from other failures, so the game
                // gets payCancel instead of payFailed.
                if (resultCode == GameCenterSDK.RESULT_CANCELLED) {
                    callback.payCancel();
                } else {
                    callback.payFailed(resultCode, resultMsg);
                }
            }
        });
    }

    /**
     * 补单：后台已支付但未发货的订单逐个回调 paySuccess，然后标记为已发货
     */
    public void checkOrder(PayCallback callback) {
        HttpUtils.get("/order/unfinished", new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // The body is read as a JSON array; an empty array makes no calls, and neither
                    // does a parse failure.
                    for (Order order : JacksonUtils.stringAsBean(body, Order[].class)) {
                        callback.paySuccess(order.productCode, order.amount);
                        deliver(order.orderId);
                    }
                } catch (IOException e) {
                    LogUtils.W("check order failed: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtils.W("check order failed: " + error);
            }
        });
    }

    private void deliver(String orderId) {
        HttpUtils.post("/order/deliver", Collections.singletonMap("orderId", orderId), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                LogUtils.D("order delivered: " + orderId);
            }

            @Override
            public void onFailure(String error) {
                LogUtils.W("deliver order failed: " + orderId + " " + error);
            }
        });
    }
}
