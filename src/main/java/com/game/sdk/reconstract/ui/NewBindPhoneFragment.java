/*
 * Phone-binding form: the user requests a verification code for a phone number, then submits phone
 * and code through UserCenterManager.bindPhone. The fragment serves as its own IUserView, so
 * RegisterPresenter reads the phone from it and reports code results to sendCodeResult. Views are
 * bound in onCreateView by resource name. title_TV and hint_TV stay protected so subclasses can
 * relabel them.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/*
    绑定手机; NewChangeBindPhoneFragment 共用此表单
 */

public class NewBindPhoneFragment extends UserBaseFragment implements View.OnClickListener {
    private RegisterPresenter registerPresenter;
    protected TextView title_TV;
    protected TextView hint_TV;
    private EditText phoneNumber_ET;
    private EditText vCode_ET;
    private CountDownButton verifyCodeButton_CDB;
    private View confirm_TV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter only keeps the view reference here; it reads the fields later, after
        // onCreateView has bound them.
        registerPresenter = new RegisterPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_phone"), null, false);
        title_TV = view.findViewById(getIdByName("tv_bind_phone_title_gm"));
        hint_TV = view.findViewById(getIdByName("tv_bind_phone_hint_gm"));
        phoneNumber_ET = view.findViewById(getIdByName("et_login_entrance_user_phone_gm"));
        vCode_ET = view.findViewById(getIdByName("et_v_code_gm"));
        verifyCodeButton_CDB = view.findViewById(getIdByName("v_code_send_button"));
        confirm_TV = view.findViewById(getIdByName("tv_bind_phone_btn_gm"));
        verifyCodeButton_CDB.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        view.findViewById(getIdByName("tv_back_gm")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each listener target is compared by identity; any other click, namely the back view,
        // goes back.
        if (v == verifyCodeButton_CDB) {
            if (RegisterPresenter.checkPhone(getPhone())) {
                // Requests a registration-type code; the code field gets focus once the server
                // accepts.
                registerPresenter.doGetVerifyCode(vCode_ET);
            }
        } else if (v == confirm_TV) {
            bindPhone();
        } else {
            onBackPressed();
        }
    }

    private void bindPhone() {
        // The code itself is not validated locally; the server judges it.
        if (!RegisterPresenter.checkPhone(getPhone())) {
            return;
        }
        UserCenterManager.bindPhone(getPhone(), getVCode(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                GlobalUtil.shortToast("绑定成功");
                onBackPressed();
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void sendCodeResult(boolean isSuccess, String msg) {
        // The countdown button's own click handling is triggered, with a throwaway View, only
        // after the server confirms sending, so a failed send does not start it.
        super.sendCodeResult(isSuccess, msg);
        if (isSuccess) {
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    @Override
    public String getPhone() {
        // Not trimmed, unlike getVCode, so surrounding spaces make checkPhone reject the number.
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getVCode() {
        return vCode_ET.getEditableText().toString().trim();
    }
}
