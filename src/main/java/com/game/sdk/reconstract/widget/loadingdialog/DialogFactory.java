package com.game.sdk.reconstract.widget.loadingdialog;

import android.app.Dialog;
import android.content.Context;

import com.game.sdk.reconstract.utils.ULogUtil;

public class DialogFactory {
    private static final String TAG = DialogFactory.class.getName();
    private final Dialog loadingDialog;

    public DialogFactory(Context context) {
        loadingDialog = new Dialog(context);
    }

    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            ULogUtil.d(TAG, "[dismissLoading]");
            loadingDialog.dismiss();
        }
    }
}
