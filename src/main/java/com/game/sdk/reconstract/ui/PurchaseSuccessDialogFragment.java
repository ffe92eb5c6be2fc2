/*
 * Shows a message dialog with no title, built from the shared gm_dialog_message layout: its title
 * view is hidden and its message comes from getMessage. Pressing the button first dismisses the
 * dialog and then notifies the listener. The listener is only called if setListener was used
 * before the click.
 */
package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PurchaseSuccessDialogFragment extends DialogFragment {
    /**
     * Optional listener; when it is null, the button only dismisses the dialog.
     */
    private PurchaseSuccessDialogListener listener;

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }

    public void setListener(PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    protected String getMessage() {
        return "支付成功";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window title bar, and theme 0 keeps the default theme for
        // that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        String pkg = context.getPackageName();
        // Layout and view ids are resolved by name in the host package, so these names must exist
        // in the app's resources.
        View view = inflater.inflate(context.getResources().getIdentifier("gm_dialog_message", "layout", pkg), container, false);
        view.findViewById(context.getResources().getIdentifier("tv_dialog_title_gm", "id", pkg)).setVisibility(View.GONE);
        ((TextView) view.findViewById(context.getResources().getIdentifier("tv_dialog_message_gm", "id", pkg))).setText(getMessage());
        view.findViewById(context.getResources().getIdentifier("tv_dialog_btn_gm", "id", pkg)).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSuccessConfirm();
        });
        return view;
    }
}
