/*
 * Reuses the purchase-success dialog, choosing its message from data_for_bind_phone_dialog_type: 0
 * or absent is generic, 1 is bind, any other value is change.
 */
package com.game.sdk.reconstract.ui;

public class BindPhoneResultDialogFragment extends PurchaseSuccessDialogFragment {

    @Override
    protected String getMessage() {
        int type = getArguments() == null ? 0 : getArguments().getInt("data_for_bind_phone_dialog_type");
        return type == 0 ? "操作成功" : type == 1 ? "手机绑定成功" : "手机更换成功";
    }
}
