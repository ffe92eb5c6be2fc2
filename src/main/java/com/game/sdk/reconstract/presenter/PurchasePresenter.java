/*
 * Starts a payment in three stages. It validates the caller's setup and login state, asks the
 * server to create an order, then hands the returned order id to StubBilling. The outcome is
 * reported through the registered PurchaseCallback. initNowPay only forwards the activity to
 * StubBilling.init.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseSuccessDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.stub.StubBilling;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PurchasePresenter {

    public static void initNowPay(Activity activity) {
        StubBilling.init(activity);
    }

    public static void doPay(final Activity activity, final Purchase purchase) {
        final PurchaseCallback callback = CallbackManager.getPurchaseCallback();
        // Without a callback there is nobody to tell, so only a toast is shown.
        if (callback == null) {
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        // A missing product name is a caller setup error: toast only, and the callback is not
        // told.
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }
        // Not being logged in is reported both as a toast and through onFail.
        if (!UserModel.getInstance().isLogin()) {
            GlobalUtil.shortToast("请先登录");
            callback.onFail("请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("product_name", purchase.getProductName());
        params.put("amount", purchase.getAmount());
        params.put("game_order_id", purchase.getGameOrderId());
        HttpProxy.post("order/create", params, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                String orderId = ((JSONObject) t).optString("order_id");
                // Success is reported only when the billing stub returns true; the callback then
                // gets the server's order id, not the game's.
                if (StubBilling.pay(activity, orderId, purchase.getAmount())) {
                    callback.onSuccess(orderId);
                    new PurchaseSuccessDialogFragment().show(activity.getFragmentManager(), "purchase_success");
                } else {
                    callback.onFail("支付未完成");
                }
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
                callback.onFail(msg);
            }

            @Override
            public void onError(String msg) {
                // Errors take the failure path, so they also toast and reach the callback.
                onFail(msg);
            }
        });
    }
}
