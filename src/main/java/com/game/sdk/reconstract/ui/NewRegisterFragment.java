/*
 * A phone-number registration screen that collects phone, password and SMS code and hands code
 * requests, registration and quick login to the register and login presenters. While the fragment
 * is started, a content observer watches the SMS provider, and any change starts a loader over
 * messages from the last two minutes, newest first. The first message containing the code phrase
 * gives its first run of at least four digits, which fills the code field. After 300 ms the
 * confirm button is clicked if phone and code are both non-empty. Quick login first asks for
 * permissions and is throttled to one call per five seconds.
 */
package com.game.sdk.reconstract.ui;

import android.Manifest;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.IUserView;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 新版注册页面
public class NewRegisterFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    private static final String TAG = NewRegisterFragment.class.getName();
    private RegisterPresenter registerPresenter;

    private EditText phoneNumber_ET;
    private EditText pwd_ET;
    private EditText vCode_ET;
    private ImageView password_show;
    private ImageView password_hide;
    private TextView confirm_TV;
    private TextView quick_TV;
    private LinearLayout read_protocol;
    private CountDownButton verifyCodeButton_CDB;
    private RelativeLayout back_RL;

    /**
     * Starts at 0, so the first quick-login click always passes the throttle because the current
     * epoch time minus 0 is far above 5000.
     */
    private long mLastClickTime = 0;
    private final long TIME_INTERVAL = 5000L;
    private IUserView userView;
    private LoginPresenter loginPresenter;
    /**
     * A new observer is made on every onStart and unregistered on onStop, so SMS changes are only
     * seen between the two.
     */
    private ReadSmsContentObserver smsObserver;

    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPresenter = new RegisterPresenter(this);
        loginPresenter = new LoginPresenter(this);
        // Builds the result dialog once here; showDialog reuses the same instance later.
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout_* attributes are not applied.
        View view = inflater.inflate(getLayoutByName("fragment_new_login_entrance_register"), null, false);
        back_RL = view.findViewById(getIdByName("ll_back_gm"));
        phoneNumber_ET = view.findViewById(getIdByName("et_login_entrance_user_name_gm"));
        pwd_ET = view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        vCode_ET = view.findViewById(getIdByName("et_v_code_gm"));
        password_show = view.findViewById(getIdByName("icon_eye_show"));
        password_hide = view.findViewById(getIdByName("icon_eye_hide"));
        confirm_TV = view.findViewById(getIdByName("tv_login_and_register_btn_gm"));
        quick_TV = view.findViewById(getIdByName("tv_login_entrance_quick_login_btn_gm"));
        verifyCodeButton_CDB = view.findViewById(getIdByName("v_code_send_button"));
        read_protocol= view.findViewById(getIdByName("gm_fragment_login_entrance_read_protocol"));
        pwd_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());  //设置请输入密码为隐藏

        initEvents();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Handler binds to the calling thread's looper, which is the main thread in onStart,
        // so onChange runs there.
        smsObserver = new ReadSmsContentObserver(new Handler());
        // notifyForDescendants is true, so a change to any URI under the SMS root also fires the
        // observer.
        baseActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.getContentResolver().unregisterContentObserver(smsObserver);
    }

    private void initEvents() {
        back_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        quick_TV.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        read_protocol.setOnClickListener(this);
        password_show.setOnClickListener(this);
        password_hide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == back_RL.getId()){
            NewLoginHasAccount newLoginHasAccount = getFragmentByName(getActivity(),NewLoginHasAccount.class);
            redirectFragment(newLoginHasAccount);
        }
        if (v.getId() == confirm_TV.getId()) {
            registerAccount();
            return;
        }
        if (v.getId() == quick_TV.getId()) {
            // If permissions are not all granted yet, quick login stops here; the outcome arrives
            // in onRequestPermissionsResult.
            if(!requestPermissions()){
                return;
            }
            ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
            // This event is logged on every click, even one the throttle below drops.
            logMyClickEvent("fast_login_button_click");
            long nowTime = System.currentTimeMillis();
            // Example: a click 3000 ms after the last accepted one fails 3000 > 5000 and is
            // ignored, and a click at 6000 ms calls fastLogin and resets the timestamp.
            if ((nowTime - mLastClickTime) > TIME_INTERVAL) {
                logMyClickEvent("fast_login_yes_button_click");
                loginPresenter.fastLogin();
                mLastClickTime = nowTime;
            }
        }
        // Clicking the hide icon reveals the password through PwdShow, and clicking the show icon
        // hides it through PwdHide; both helpers get the field and both icons.
        if(v.getId() == password_hide.getId()){
            NewLoginHasAccount.PwdShow(pwd_ET,password_hide,password_show);
            return;
        }
        if(v.getId() == password_show.getId()){
            NewLoginHasAccount.PwdHide(pwd_ET,password_hide,password_show);
            return;
        }
        if (v.getId() == verifyCodeButton_CDB.getId()) {
            // A code is requested only when RegisterPresenter.checkPhone accepts the typed number;
            // otherwise a toast asks for the phone number.
            if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                GlobalUtil.shortToast("请输入手机号");
                return;
            }
            registerPresenter.doGetVerifyCode(vCode_ET);
            return;
        }
        if(v.getId()==read_protocol.getId()){
            ProtocolLoginFragment protocolLoginFragment = ProtocolLoginFragment.getFragmentByName(getActivity(),ProtocolLoginFragment.class);
            redirectFragment(protocolLoginFragment);
        }
    }

    @Override
    public void sendCodeResult(boolean isSuccess, String msg) {
        super.sendCodeResult(isSuccess, msg);
        if (isSuccess) {
            // Calls the CountDownButton's own onClick with a throwaway View, so the button reacts
            // only after the server reports the code was sent.
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    private void registerAccount() {
        // Both static checks must pass before doRegister is called; when either fails, this method
        // itself shows nothing.
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {
            registerPresenter.doRegister();
        }
    }
    private BindPhoneResultDialogFragment resultDialogFragment;

    private void showDialog() {
        // Calling initDialog again makes sure the dialog exists before it is shown on the
        // activity's framework FragmentManager, not the support one.
        initDialog();
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(bundle);
            // With this fragment as listener, the dialog's confirm reaches onSuccessConfirm below.
            resultDialogFragment.setListener(this);
        }
    }

    private boolean requestPermissions() {
        // Asks for storage read/write and phone state together under request code ResultCode1; the
        // call returns true only when no further request is needed.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        return  requestPermissions.requestPermissions(baseActivity, permissions, PermissionUtils.ResultCode1);
    }


    @Override
    public  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A toast warns when the result handler reports the permissions were not granted.
        if(!requestPermissionsResult.doRequestPermissionsResult(baseActivity, permissions, grantResults)){
            GlobalUtil.shortToast("请给APP授权，否则功能无法正常使用！");
        }
    }

    @Override
    public void onSuccessConfirm() {
        // 对话框回调，确定确认后
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        onBackPressed();
    }

    /**
     loader加载方式 用于自动读取短信验证码
     */
    public class ReadSmsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor>{
        private Uri URI_SMS = Uri.parse("content://sms/");
        private final String[] READ_SMS_PROJECTION = new String[] { "body", "date" };
        private final String READ_SMS_SORT_ORDER = "date desc";

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Example: if now is 1,000,000 ms, the filter is "date >880000", so only messages from
            // the last 120,000 ms qualify. The cutoff is fixed when the loader is created.
            String readSmsWhere = "date >" + (System.currentTimeMillis() - 2 * 60 * 1000);
            return new CursorLoader(baseActivity,URI_SMS,READ_SMS_PROJECTION,readSmsWhere,null,READ_SMS_SORT_ORDER);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Each cursor the loader delivers is scanned for a code.
            fetchSmsCodeFromCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
    /**
     * A null cursor does nothing. Rows are walked newest first; rows with an empty body or without
     * the code phrase are skipped, and the first match fills the field and ends the scan.
     */
    private void fetchSmsCodeFromCursor(Cursor cursor){
        if(cursor != null){
            while (cursor.moveToNext()){
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if(TextUtils.isEmpty(body)||!body.contains("您的验证码是")){
                    continue;
                }
                String verifyCode = getSmsCode(body);
                displayVerifyCode(verifyCode);//设置验证码，并且获取输入焦点
                break;  //当收到第一条验证码短信时 应该退出轮询
            }
        }
    }
    // 定义正则表达式  取至少四位的验证码
    private String getSmsCode(String smsContent){
        // Stays empty when the body has no run of four or more digits; displayVerifyCode then
        // clears the field, and the delayed click is skipped.
        String smsCode = "";
        // The quantifier is greedy, so in "12 then 483920" the "12" does not match and "483920" is
        // returned whole; the length test below therefore always holds for the first match.
        String regExp = "[0-9]{4,}"; //至少匹配4位数字
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(smsContent);  //将传入的String与pattern中的正则规则匹配
        while (matcher.find()){
            String code = matcher.group();  //找到的数字返回
            if(code!=null&&code.length()>=4){
                smsCode = code;
                break;
            }
        }
        return smsCode;
    }

    private void displayVerifyCode(String smsCode) {
        GlobalUtil.shortToast("获取到的验证码是： " + smsCode);
        vCode_ET.setText(smsCode);  //将验证码设置给文本框
        vCode_ET.setFocusable(true);
        vCode_ET.setFocusableInTouchMode(true);
        vCode_ET.requestFocus();
        // 指针移到文本末尾
        vCode_ET.setSelection(smsCode.length());

        // 停留300毫秒，然后执行点击确定的操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检查电话号码和验证码均不为空
                String phone = phoneNumber_ET.getText().toString().trim();
                String vCode = vCode_ET.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vCode)) {
                    confirm_TV.performClick();
                }
            }
        }, 300);
    }

    public void initReadSmsLoader() {
        // A visible fragment is always added, so this effectively requires the fragment to be
        // attached before getLoaderManager is used.
        if (isAdded() || isVisible()) {
            LoaderManager manager = getLoaderManager();
            if(manager != null){
                // Loader id 0 with no args. initLoader reuses an existing loader with the same id,
                // so onCreateLoader runs only for the first one.
                manager.initLoader(0, null, new ReadSmsLoaderListener());
            }
        }
    }

    class ReadSmsContentObserver extends ContentObserver{

        public ReadSmsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // selfChange and the changed uri are ignored; every change under the SMS root leads
            // here.
            initReadSmsLoader();
        }
    }

    @Override
    public String getPhone() {
        // Phone and password are returned untrimmed, unlike the code below.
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
}
