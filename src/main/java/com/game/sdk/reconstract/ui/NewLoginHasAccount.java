/*
 * Login screen for a returning user, with links to password recovery, phone registration, customer
 * service and quick login. On view creation it loads saved users from FileUserInfoManager, drops
 * those without a phone number, shows the drop-down only if any remain, and prefills the user name
 * with the device phone number. Picking a saved account puts a fixed marker string into the
 * password field and remembers that account's token. Pressing login compares the password text
 * with that marker to choose between token login and phone/password login through LoginPresenter.
 * Every login path first requests storage and phone-state permissions and stops if the request
 * returns false.
 */
package com.game.sdk.reconstract.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
正常帳號登錄-NewLoginHasAccount
 */

public class NewLoginHasAccount extends UserBaseFragment implements View.OnClickListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {

    /**
     * Time in milliseconds of the last accepted quick login; starting at 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;
    /**
     * Quick-login taps within 5000 ms of the last accepted one are ignored.
     */
    private final long TIME_INTERVAL = 5000L;
    private static final String TAG = NewLoginHasAccount.class.getName();
    private LoginPresenter loginPresenter;
    private RelativeLayout close, pullUsername_RL;
    private EditText userName_ET, password_ET;
    private TextView login_TV;
    private ImageView pull_up_or_down, password_show, password_hide;
    private LinearLayout findPassword, phoneRegister, goToCustomer, quickLogin;
    private SelectListAdapter selectListAdapter;
    /**
     * Replaced in onViewCreated by the list from FileUserInfoManager; entries without a phone are
     * removed from that list in place.
     */
    private List<User> mUserInfoList = new ArrayList<>();
    private LayoutInflater mInflater;
    private PopupWindow mSelectWindow;
    /**
     * Token of the most recently picked saved account; empty until a pick, and sent by
     * loginByToken when the password field holds the marker.
     */
    private String selectToken = "";
    /**
     * Set in onItemClicked only after the user name has been filled, so the pick's own setText
     * does not clear the marker; the next user-name edit then clears it.
     */
    private boolean ItemClicked = false;
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_login_entrance_registered"), null, false);
        // Kept for inflating the account drop-down in showAccountChoiceWindow.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        close = view.findViewById(getIdByName("ll_close_gm"));
        userName_ET = view.findViewById(getIdByName("et_login_entrance_user_name_gm"));
        pullUsername_RL = view.findViewById(getIdByName("gm_rl_login_entrance_username_pull_info"));
        pull_up_or_down = view.findViewById(getIdByName("pull_up_or_down"));
        password_ET = view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        password_show = view.findViewById(getIdByName("icon_eye_show"));
        password_hide = view.findViewById(getIdByName("icon_eye_hide"));
        login_TV = view.findViewById(getIdByName("tv_login_entrance_login_btn_gm"));
        findPassword = view.findViewById(getIdByName("ll_find_back_password"));
        phoneRegister = view.findViewById(getIdByName("ll_phone_register"));
        goToCustomer = view.findViewById(getIdByName("ll_call_kf"));
        quickLogin = view.findViewById(getIdByName("ll_login_entrance_quick_login"));

        // The password field starts masked.
        password_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());

        close.setOnClickListener(this);
        password_show.setOnClickListener(this);
        password_hide.setOnClickListener(this);
        findPassword.setOnClickListener(this);
        phoneRegister.setOnClickListener(this);
        goToCustomer.setOnClickListener(this);
        quickLogin.setOnClickListener(this);
        login_TV.setOnClickListener(this);
        pullUsername_RL.setOnClickListener(this);

        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After a pick, any change to the user name empties the marker password, resets
                // the eye icons and re-enables the hide icon that onItemClicked disabled, so the
                // user must type a real password.
                if (ItemClicked) {
                    password_ET.setText("");
                    ItemClicked = false;
                    password_show.setVisibility(View.INVISIBLE);
                    password_hide.setVisibility(View.VISIBLE);
                    password_hide.setEnabled(true);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserInfoList = FileUserInfoManager.getInstance().getUserList();

        //删除历史记录中没有手机号的数据
        Iterator<User> iter = mUserInfoList.iterator();
        // Removing through the iterator avoids a ConcurrentModificationException; each dropped
        // user is also deleted from storage.
        while (iter.hasNext()) {
            User user = iter.next();
            if (user.phone.isEmpty()) {
                iter.remove();
                FileUserInfoManager.getInstance().removeUser(user);
            }
        }

        // The drop-down button is hidden when no saved account with a phone remains.
        if(mUserInfoList.size() < 1 ){
            pullUsername_RL.setVisibility(View.GONE);
        }else{
            pullUsername_RL.setVisibility(View.VISIBLE);
        }

        // Both callbacks only call super, so nothing on this screen waits for this result.
        LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(baseActivity), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });

        // Runs while ItemClicked is false, so the watcher leaves the password untouched.
        userName_ET.setText(DeviceUtil.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            finishActivity();
        } else if (v.getId() == pullUsername_RL.getId()) {
            logMyClickEvent("drop_down_button_click_normal");
            // An empty list opens no popup.
            if (mUserInfoList.size() != 0) showAccountChoiceWindow(mUserInfoList);
        } else if (v.getId() == password_show.getId()) {
            // The visible icon reflects the current state, so tapping the open-eye icon masks the
            // text and tapping the closed-eye icon reveals it.
            PwdHide(password_ET, password_hide, password_show);
        } else if (v.getId() == password_hide.getId()) {
            PwdShow(password_ET, password_hide, password_show);
        } else if (v.getId() == findPassword.getId()) {
            goToFindPasswordView();
            logMyClickEvent("get_code_button_click_forget_pwd");
        } else if (v.getId() == phoneRegister.getId()) {
            goToRegisterView();
        } else if (v.getId() == goToCustomer.getId()) {
            //客服H5页
            logMyClickEvent("kf_button_click_normal");
            NewKFH5Fragment newKFH5Fragment = NewKFH5Fragment.getFragmentByName(getActivity(), NewKFH5Fragment.class);
            redirectFragment(newKFH5Fragment);
        } else if (v.getId() == quickLogin.getId()) {
            // Without the permissions, the click ends here before any logging or throttling.
            if (!requestPermissions()) {
                return;
            }

            ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
            logMyClickEvent("fast_login_button_click");
            long nowTime = System.currentTimeMillis();
            // Throttle: with a last accepted tap at time T, a tap at T+3000 is ignored and one at
            // T+6000 goes through; mLastClickTime moves only on accepted taps.
            if ((nowTime - mLastClickTime) > TIME_INTERVAL) {
                logMyClickEvent("fast_login_yes_button_click");
                loginPresenter.fastLogin();
                mLastClickTime = nowTime;
            }
        } else if (v.getId() == login_TV.getId()) {
            logMyClickEvent("login_button_click");
            // The password equals the marker only after a saved account was picked and the user
            // name left unedited, so the stored token is used instead of a password.
            if (password_ET.getText().toString().equals("267&*(&%$@*!")) {
                if (!requestPermissions()) {
                    return;
                }
                loginByToken(selectToken);
            } else {
                if (!requestPermissions()) {
                    return;
                }
                doLoginByPassword(userName_ET.getText().toString(), password_ET.getText().toString());
            }
        }
    }

    private void goToRegister(int type) {
        NewRegisterFragment newRegisterFragment = NewRegisterFragment.getFragmentByName(baseActivity, NewRegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register", type);
        newRegisterFragment.setArguments(bundle);
        redirectFragment(newRegisterFragment);
    }

    private void loginByToken(String token) {
        ULogUtil.d(TAG, "[loginByToken.... ]");
        loginPresenter.loginByToken(token);
    }

    //  注册
    private void goToRegisterView() {
        NewRegisterFragment newRegisterFragment = NewRegisterFragment.getFragmentByName(getActivity(), NewRegisterFragment.class);
        redirectFragment(newRegisterFragment);
    }

    //登入
    private void doLoginByPassword(String phone, String pwd) {
        loginPresenter.login(phone, pwd);
    }

    //设置密码不可见-隐藏
    public static void PwdHide(EditText pwds, ImageView hides, ImageView shows) {
        hides.setVisibility(View.VISIBLE);
        shows.setVisibility(View.INVISIBLE);
        pwds.setTransformationMethod(PasswordTransformationMethod.getInstance());
        CharSequence text = pwds.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    //设置密码可见-显示
    public static void PwdShow(EditText pwds, ImageView hides, ImageView shows) {
        hides.setVisibility(View.INVISIBLE);
        shows.setVisibility(View.VISIBLE);
        pwds.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        CharSequence text = pwds.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    //找回密碼
    private void goToFindPasswordView() {
        NewForgetPassword newForgetPassword = NewForgetPassword.getFragmentByName(getActivity(), NewForgetPassword.class);
        redirectFragment(newForgetPassword);
    }

    //供用戶選擇已登陸的賬號及註冊的手機號碼
    private void showAccountChoiceWindow(List<User> userInfoTableLoginName) {
        View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null); //获取下拉列表布局的视图
        RelativeLayout contentview = view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
        ListView userlist = view.findViewById(getIdByName("fragment_login_username_select_list"));

        selectListAdapter = new SelectListAdapter(getActivity(), userInfoTableLoginName);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        userlist.setAdapter(selectListAdapter);

        // Width is the user-name field plus the drop-down button minus 70 px, for example 600 +
        // 100 - 70 = 630; both are already measured because the button was tapped.
        mSelectWindow = new PopupWindow(contentview, userName_ET.getMeasuredWidth() + pullUsername_RL.getMeasuredWidth() - 70, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setBackgroundDrawable(this.getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));

        // Outside touches and focus let the popup close by tapping elsewhere, which triggers
        // onDismiss.
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);

        mSelectWindow.setOnDismissListener(this);

        // The popup is anchored under the user-name field, 2 px to the right.
        mSelectWindow.showAsDropDown(userName_ET, 2, 0);

        //切换下拉箭头图标
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
    }

    @Override
    public void onDismiss() {
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
    }

    @Override
    public void onItemClicked(int position) {

        mSelectWindow.dismiss();
        // The phone is shown unless it is empty or the literal text "null", in which case the
        // nickname is used.
        userName_ET.setText(!mUserInfoList.get(position).getPhone().equals("null") && !mUserInfoList.get(position).getPhone().isEmpty() ? mUserInfoList.get(position).getPhone() : mUserInfoList.get(position).getNickName());

        //密码操作
        PwdHide(password_ET, password_hide,  password_show);
        // Masks the field, fills in the marker string and disables the hide icon, so the marker
        // cannot be revealed until the user name is edited.
        password_ET.setText("267&*(&%$@*!");
        password_show.setVisibility(View.INVISIBLE);
        password_hide.setVisibility(View.VISIBLE);
        password_hide.setEnabled(false);

        //Use token to login check
        selectToken = mUserInfoList.get(position).token;
        ULogUtil.d(TAG, "[loginByToken.... ]");
        // Set after both setText calls, so the next edit to the user name, not this pick, clears
        // the marker.
        ItemClicked = true;
        Log.w("onItemClicked", mUserInfoList.get(position).toString());

    }

    @Override
    public void onDelBtnClicked(int position) {
        logMyClickEvent("drop_down_button_click_normal_delete");
        // The account is deleted from storage, the popup closes and the adapter is refreshed.
        FileUserInfoManager.getInstance().removeUser(mUserInfoList.get(position));
        mSelectWindow.dismiss();
        // Moves the cursor to the end of the current user name.
        userName_ET.setSelection(userName_ET.getText().length());
        selectListAdapter.notifyDataSetChanged();
        Log.w("onDelBtnClicked_Lion", mUserInfoList.toString());
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
        // A successful login closes the whole host activity, not just this fragment.
        finishActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[NORMAL_LOGIN_VIEW] ...");
        // The page name is logged each time the screen is left.
        logMyPageName("normal_login_view", "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //獲得用戶名
    @Override
    public String getPhone() {
        // Unlike the forgot-password screen, both values are trimmed before the presenter reads
        // them.
        return userName_ET.getText().toString().trim();
    }

    //獲得密碼
    @Override
    public String getPassword() {
        return password_ET.getText().toString().trim();
    }

    private boolean requestPermissions() {
        String permissions[] = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        // Requests storage and phone-state access with request code ResultCode1; callers treat
        // false as "do not proceed".
        return requestPermissions.requestPermissions(baseActivity, permissions, PermissionUtils.ResultCode1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The toast appears only when the permission result handler returns false.
        if(!requestPermissionsResult.doRequestPermissionsResult(baseActivity, permissions, grantResults)){
            GlobalUtil.shortToast("请给APP授权，否则功能无法正常使用！");
        }
    }
}
