/*
 * Wraps one Dialog created for the given context and exposes only a way to dismiss it.
 */
package com.game.sdk.reconstract.widget.loadingdialog;

import android.app.Dialog;
import android.content.Context;

public class DialogFactory {
    private final Dialog loadingDialog;

    public DialogFactory(Context context) {
        loadingDialog = new Dialog(context);
    }

    public void dismissLoading() {
        loadingDialog.dismiss();
    }
}
