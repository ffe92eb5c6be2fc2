/*
 * Builds a non-cancelable message dialog with a single button. The constructor is private, so
 * instances come only from Builder.create. The builder stores the title, the message and an
 * optional button listener; create inflates gm_dialog_message by resource name and fills it in.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DialogCaveatOrSelNum extends Dialog {

    private DialogCaveatOrSelNum(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title, message;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public DialogCaveatOrSelNum create() {
            final DialogCaveatOrSelNum dialog = new DialogCaveatOrSelNum(context);
            // The title feature has to be requested before setContentView below, because window
            // features are fixed once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(getId("gm_dialog_message", "layout"), null);
            ((TextView) view.findViewById(getId("tv_dialog_title_gm", "id"))).setText(title);
            ((TextView) view.findViewById(getId("tv_dialog_message_gm", "id"))).setText(message);
            // Without a cancel listener the button just dismisses the dialog. A supplied listener
            // replaces that behavior, so it must dismiss the dialog itself if the dialog should
            // close.
            view.findViewById(getId("tv_dialog_btn_gm", "id")).setOnClickListener(cancelListener != null ? cancelListener : v -> dialog.dismiss());
            dialog.setContentView(view);
            // Back and outside touches cannot close the dialog, so the button or a call from the
            // caller is the only way to dismiss it.
            dialog.setCancelable(false);
            return dialog;
        }

        private int getId(String name, String type) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }
    }
}
