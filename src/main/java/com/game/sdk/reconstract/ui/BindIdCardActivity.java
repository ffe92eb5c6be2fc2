/*
 * Real-name form: collects name and ID number, validates them locally, and submits through
 * UserCenterManager.bindIdCard, which also replaces the current user with the reply. Layout and
 * views are resolved by resource name at runtime through find, which IsBindedIdCardActivity
 * reuses.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.utils.GlobalUtil;

/*
    实名认证; IsBindedIdCardActivity 共用布局 activity_id_card
 */

public class BindIdCardActivity extends Activity implements View.OnClickListener {
    private TextView name_ET;
    private TextView idCard_ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_id_card", "layout", getPackageName()));
        name_ET = find(this, "et_real_name_gm");
        idCard_ET = find(this, "et_id_card_gm");
        find(this, "tv_id_card_confirm_gm").setOnClickListener(this);
        find(this, "tv_id_card_close_gm").setOnClickListener(this);
    }

    /**
     * Resolves an id by name within this app's package, so a renamed resource only shows up at
     * runtime.
     */
    static TextView find(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; anything other than confirm, namely the close button,
        // finishes the page.
        if (v != find(this, "tv_id_card_confirm_gm")) {
            finish();
            return;
        }
        String name = name_ET.getText().toString().trim();
        String id = idCard_ET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            GlobalUtil.shortToast("请输入真实姓名");
        } else if (id.length() != 18) {
            GlobalUtil.shortToast("请输入正确的身份证号");
        } else {
            UserCenterManager.bindIdCard(name, id, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object t) {
                    GlobalUtil.shortToast("实名认证成功");
                    // On success the real-name callback is notified and the page closes; on
                    // failure the page stays open after the toast.
                    if (CallbackManager.getRegistRealNameCallback() != null) {
                        CallbackManager.getRegistRealNameCallback().onSuccess();
                    }
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    GlobalUtil.shortToast(msg);
                }
            });
        }
    }
}
