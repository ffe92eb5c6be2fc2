/*
 * Resets a forgotten password: the user enters a phone number, asks for a verification code, types
 * a new password and the code, then confirms. Clicks go through onClick to a RegisterPresenter,
 * which reads the inputs back through getPhone, getPassword and getVCode. The presenter is created
 * in onCreate, so it exists before any view can be clicked. When the code request succeeds,
 * sendCodeResult starts the countdown button. A result dialog is built once in onCreate, with this
 * fragment as its listener.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/*
    找回密碼-NewForgetPassword
 */

public class NewForgetPassword extends UserBaseFragment implements View.OnClickListener,
        PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    /**
     * Created only by initDialog, with dialog type 0 in its arguments; this fragment receives its
     * confirm callback.
     */
    private BindPhoneResultDialogFragment resultDialogFragment;
    private RegisterPresenter registerPresenter;
    private LinearLayout     whole_LL;
    private EditText         phoneNumber_ET;
    private EditText         pwd_ET;
    private EditText         vCode_ET;
    private ImageView        close;
    private ImageView        back;
    private TextView         confirm_TV;
    private CountDownButton  verifyCodeButton_CDB;
    private ImageView password_show, password_hide;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is handed this fragment so it can call back into getPhone, getPassword,
        // getVCode and sendCodeResult.
        registerPresenter = new RegisterPresenter(this);
        initDialog();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Layouts and ids are looked up by resource name at runtime; with a null parent, the
        // root's layout params from the XML are not applied.
        View view = inflater.inflate(getLayoutByName("fragment_new_find_back_password"), null, false);
        whole_LL           = view.findViewById(getIdByName("ll_register_new_whole_guaimao"));
        phoneNumber_ET     = view.findViewById(getIdByName("et_login_entrance_user_phone_gm"));
        pwd_ET             = view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        vCode_ET           = view.findViewById(getIdByName("et_v_code_gm"));
        confirm_TV         = view.findViewById(getIdByName("tv_find_back_password_btn_gm"));
        verifyCodeButton_CDB = view.findViewById(getIdByName("v_code_send_button"));
        close                = view.findViewById(getIdByName("iv_close_gm"));
        back                 = view.findViewById(getIdByName("iv_back_gm"));
        password_show      = view.findViewById(getIdByName("password_visible_or_invisible"));
        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of passing to views underneath.
        whole_LL.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
            }
        });

        // Must run after every findViewById above, because it dereferences those fields.
        initEvents();
        return view;
    }

    private void initEvents () {
        confirm_TV.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        password_show.setOnClickListener(this);
    }

    private void initDialog () {
        // The null guard means the dialog, its arguments and its listener are set up only once per
        // fragment instance.
        if (null == resultDialogFragment) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == verifyCodeButton_CDB.getId()) {
            // Only length and first character are checked: an 11-character entry starting with 1
            // passes, while 10 characters or a leading 2 shows the toast; other characters are not
            // inspected.
            if (phoneNumber_ET.getText().toString().length() == 11 && phoneNumber_ET.getText().toString().charAt(0) == '1') {
                // The code field itself is passed, so the presenter can work with the field
                // directly.
                registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
            } else {
                GlobalUtil.shortToast("请输入正确的手机号");
            }
        } else if(v.getId() == confirm_TV.getId()){
            logMyClickEvent("save_and_login_forget_pwd");
            resetPwd();
        } else if (v.getId() == password_show.getId()) {
            // 无操作
        } else if (v.getId() == close.getId()) {
            onBackPressed();
        } else if (v.getId() == back.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void sendCodeResult (boolean result,String msg) {
        super.sendCodeResult(result,msg);
        // The countdown button's own onClick runs only when the request succeeds, with a new View
        // built on baseActivity as its argument.
        if (result) verifyCodeButton_CDB.onClick(new View(baseActivity));
    }

    private void resetPwd () {
        // The phone and password must both pass the static RegisterPresenter checks before the
        // request is sent; the verification code is not checked here and is read later through
        // getVCode.
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {
            registerPresenter.doForgetPassword();
        }
    }

    @Override
    public String getPhone() {
        // Phone and password are returned untrimmed, unlike getVCode, so surrounding spaces reach
        // the presenter's checks.
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getPassword() {
        return pwd_ET.getEditableText().toString();
    }

    @Override
    public String getVCode() {
        return vCode_ET.getEditableText().toString().trim();
    }

    /**
     * Pressing confirm in the result dialog has no effect on this screen.
     */
    @Override public void onSuccessConfirm () {

    }

}
