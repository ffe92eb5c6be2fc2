/*
 * Serves as the single entry point a game calls into. It is a lazily created singleton that keeps
 * the current Activity in a static field and hands each call on to presenters, managers and
 * bundled SDKs. initPlatform must run first: it stores the context and game id and asks for
 * storage and phone-state permissions. If those are not yet granted, it returns null and relies on
 * onRequestPermissionsResult to run it again. login then runs the version check, then the banner
 * check, and ends on either SDKInitActivity or the login screen. The broadcast receiver and
 * unread-count listener registered during init, and the heartbeat started by doSomething, are
 * released by exit.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.ad.ADMix;
import com.game.sdk.ad.callback.AdCallBack;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.ExitCallback;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.game.sdkdd.BaseData;
import com.gm88.gmcore.GmStatistics;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmutils.SDKLog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in static fields (mContext, timeExecutor) or in other managers, so it outlives
 * a reset of ourInstance.
 */
public class Platform {

    private static final String TAG = Platform.class.getName();

    /**
     * Set on the first getInstance call and cleared at the end of exit. The next getInstance after
     * exit builds a fresh object whose instance fields (map, cached entities, receiver, dialog)
     * start empty, while static fields such as mContext and timeExecutor keep their values.
     */
    private static Platform ourInstance;
    /**
     * Substrings looked for in a broadcast's title. mCaveat makes the close button only dismiss
     * the dialog; mSelNum also forces a logout and a fresh login.
     */
    private static final String mCaveat = "警告";
    private static final String mSelNum = "封号";

    /**
     * Written by setShouldShowLoginViewAuto and returned by isShouldShowLoginView; nothing else in
     * this class reads it.
     */
    private boolean shouldShowLoginView = false;
    /**
     * Written by hideLogoutButton; isHideLogout and shouldHideLogout both return this same value.
     */
    private boolean hideLogout = false;
    /**
     * Cached from the last successful version-check and banner responses; the getters below
     * replace null with an empty entity.
     */
    private VersionCheckResultEntity versionCheckResultEntity;
    private BannerResultEntity bannerResultEntity;
    /**
     * Created in initPlatform. The version and banner callbacks call dismissLoading on it, so
     * login must only be called after an init that got past the permission check.
     */
    private DialogFactory dialogFactory;
    private int channel_value = 0;
    /**
     * Parameters for the third-party SDKs, filled in initPlatform. It stays null when none of the
     * three SDK branches applies, and initThird then receives null.
     */
    private HashMap<String, String> map;
    /**
     * receiverContext remembers the Activity the receiver was registered on, so exit unregisters
     * it there even if mContext has since moved to another Activity.
     */
    private DynamicReceiver dynamicReceiver;
    private Activity receiverContext;
    /**
     * Holds the one warning dialog on screen; a new broadcast dismisses the old dialog before
     * showing its own.
     */
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;

    private IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    public boolean isHideLogout(){
        return hideLogout;
    }

    /**
     * One-thread scheduler for the heartbeat, replaced by each doSomething call. intervalTime is
     * both the period in seconds and the value reported with each beat.
     */
    private static ScheduledExecutorService timeExecutor;
    private static int intervalTime = 60;

    /**
     * Creates the instance on demand, so after exit a later call yields a new, empty Platform.
     */
    public static Platform getInstance() {
        if (ourInstance == null)
            ourInstance = new Platform();
        return ourInstance;
    }

    /**
     * The Activity used for every dialog, toast, activity start and SDK call here. It is replaced
     * by initPlatform, floatResume and setContext.
     */
    private static Activity mContext;

    private Platform() {

    }

    /**
     * Asks for the three permissions under ResultCode1, the only code onRequestPermissionsResult
     * acts on. The helper's boolean is returned as is; initPlatform reads false as not yet granted
     * and stops.
     */
    public boolean requestPermissions() {
        String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,};
        return this.requestPermissions.requestPermissions(mContext, permission, PermissionUtils.ResultCode1);
    }

    /**
     * Runs the whole SDK start-up. If permissions are missing it returns null early, and the rest
     * runs later when onRequestPermissionsResult calls it again after a grant.
     */
    public Platform initPlatform(final Activity context, String gameId) {
        ULogUtil.setLogLevel(Log.DEBUG);
        ULogUtil.d(TAG, "[initPlatform]....  初始化");
        // Stored before the permission check so that the retry in onRequestPermissionsResult can
        // pass the same context and game id back in.
        mContext = context;
        Config.setGameId(gameId);
        ConfigManager.getInstance().checkThirdSDK(context);
        // Nothing below runs on this path. No dialog factory, receiver or init callback is set up
        // until the retry succeeds.
        if (!this.requestPermissions()) {
            return null;
        }
        PurchasePresenter.initNowPay(context);
        // Clears the manual-logout flag, which requestBannerInfo checks before it shows a banner.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        dialogFactory = new DialogFactory(mContext);
        //激活游戏数据上报
        UserCenterManager.activateGame("device_activated");
        // The flag is read with a default of true, so on a device where it was never saved the old
        // user-info migration runs.
        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_initialize", true)) {
            // 如果是第一次启动则读取老版本信息并获取用户信息
            FileUserInfoManagerOld.CheckAndTranslationUserInfo();
        }
        // 今日头条SDK参数
        if (ConfigManager.getInstance().isHasJrtt() && !ConfigManager.getInstance().getAppName(mContext).isEmpty()) {
            // This branch always starts a new map, dropping entries left from an earlier
            // initPlatform call on the same instance.
            map = new HashMap<>();
            map.put("AppName", ConfigManager.getInstance().getAppName(context));
            map.put("AId", ConfigManager.getInstance().getAId(context));
            map.put("Channel", ConfigManager.getInstance().getChannel(context));
        }
        // 快手SDK参数
        if (ConfigManager.getInstance().isHasKS()) {
            // Keeps the entries of the block above; a map is created only if none exists yet.
            if (map == null) {
                map = new HashMap<>();
            }
            // When the jrtt branch also ran, "AppName" is overwritten here. With both SDKs
            // present, the map ends with the KS app name under "AppName" next to "AId" and
            // "Channel".
            map.put("AppId", ConfigManager.getInstance().getKSAppId(context));
            map.put("AppName", ConfigManager.getInstance().getKSAppName(context));
            map.put("appChannel", Config.getPromote());
        }
        // 热云SDK参数
        if (ConfigManager.getInstance().isHasRy() && !ConfigManager.getInstance().getRyAppKey(mContext).isEmpty()) {
            if (map == null) {
                map = new HashMap<>();
            }
            // Added on top of whatever the branches above put in, under separate keys, so nothing
            // is overwritten here.
            map.put("RyAppKey", ConfigManager.getInstance().getRyAppKey(mContext));
            map.put("ChannelId", ConfigManager.getInstance().getRyChannelId(mContext));
        }
        // 设置参数, 初始化
        BaseData.getInstance().initThird(context, map);
        // 获取远程服务器配置的登录方式
        ConfigManager.requestLoginTypeByGMConfig(mContext);
        // Registers the broadcast receiver once per instance and starts listening for
        // customer-service unread counts; exit undoes both.
        this.registerBroadcast();
        this.addUnreadCountChangeListener(true);
        // initSuccess is reported before the ad-setting and local-config requests below are
        // issued, so the game's callback does not wait for them.
        CallbackManager.getInitCallback().initSuccess();
        // Logs the current hour ("HH", 0-23) at error level; the value is used for nothing else.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        ULogUtil.e(TAG, sdf.format(new Date()));
        // Ads are set up only in the success callback, using whatever Activity getContext holds at
        // that moment, not necessarily the one passed to this method.
        UserCenterManager.getAdSettingInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                ADMix.initMainActivity(getContext());
            }
        });
        UserCenterManager.getLocalConfig();
        return this;
    }

    /**
     * 获取版本更新信息
     */
    private void requestCheckVersion() {
        ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");
        // Every outcome dismisses the loading dialog and moves on. A new version opens
        // SDKInitActivity with type 1; a null entity, no new version, a fail or an error all go on
        // to requestBannerInfo. A failed check therefore never blocks login.
        SystemManager.getCheckVersion(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                ULogUtil.d(TAG, "[requestCheckVersion] succ... " + t);
                dialogFactory.dismissLoading();
                // The callback hands over an Object, which is cast to the version entity; null is
                // handled by the else branch.
                VersionCheckResultEntity entity = (VersionCheckResultEntity) t;
                ULogUtil.d(TAG, "[requestCheckVersion ...]" + entity);
                if (entity != null) {
                    versionCheckResultEntity = entity;

                    // 渠道的qq三方登录，以及渠道的支付 是 通过 web 还是 app 内方式实现
                    if (!TextUtils.isEmpty(entity.qq_login_type)) {
                        ConfigManager.getInstance().setQQLOGIN_WEB_OR_APP(entity.qq_login_type);
                        ConfigManager.getInstance().setPAY_WEB_OR_APP(entity.pay_type); // 设置支付的方式
                        ULogUtil.d(TAG, "[requestCheckVersion ...qqlogintype ... " + ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP());
                        ULogUtil.d(TAG, "[requestCheckVersion ...pay_type ... " + ConfigManager.getInstance().getPAY_WEB_OR_APP());
                    }

                    if (entity.hasNewVersion) {
                        showSDKInitActivity(1);
                    } else {
                        requestBannerInfo();
                    }
                } else {
                    requestBannerInfo();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestCheckVersion] failed... ");
                dialogFactory.dismissLoading();
                requestBannerInfo();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[requestCheckVersion] onError... ");
                dialogFactory.dismissLoading();
                requestBannerInfo();
            }
        });
    }


    /**
     * 判断哪个页面需要展示
     */
    public void requestBannerInfo() {
        ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");
        // Ends the login flow. Type 2 of SDKInitActivity is shown only when the server reports a
        // banner and the user has not logged out by hand. Every other case, including fail and
        // error, opens the login activity on mContext.
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                dialogFactory.dismissLoading();
                BannerResultEntity entity = (BannerResultEntity) t;
                if (entity != null) {
                    // 显示公告的条件, 服务器判定有显示 + 没有手动登出 则显示
                    if (entity.hasBanner && !SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false)) {
                        bannerResultEntity = entity;
                        showSDKInitActivity(2);
                    } else {
                        UserPresenter.showLoginActivity(mContext);
                    }
                } else {
                    UserPresenter.showLoginActivity(mContext);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestBannerInfo] onFail... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[requestBannerInfo] onError... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }
        });
    }

    /**
     * 开始定时向服务器发送在线状态
     */
    public static void doSomething() {
        // Stops any previous scheduler first, so repeated calls leave one heartbeat. The zero
        // initial delay sends the first beat at once; later beats follow every 60 seconds at a
        // fixed rate.
        stopExecutor(timeExecutor);
        timeExecutor = Executors.newScheduledThreadPool(1);
        timeExecutor.scheduleAtFixedRate(heartLink(), 0
                , intervalTime, TimeUnit.SECONDS);
    }

    private static Runnable heartLink() {
        return new Runnable() {
            @Override
            public void run() {
                // Beats are skipped while no Activity is stored, but the task stays scheduled.
                if (Platform.getInstance().getContext() != null) {
                    // Reports "1" for foreground and "0" for background, along with the interval.
                    String isAppOnForeground = isBackground(Platform.getInstance().getContext().getApplicationContext());
                    GameInfoManager.heartLink(isAppOnForeground, intervalTime);
                }
            }
        };
    }

    /**
     * 判断app是否处于前台或者后台
     */
    public static String isBackground(Context context) {
        try {
            // Looks for this app's own process by package name. It returns "0" only when that
            // process is found with an importance other than IMPORTANCE_FOREGROUND. No match, or
            // any exception (a null process list makes the for-each throw), gives "1".
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    ULogUtil.d(TAG, context.getPackageName() + "此appimportace ="
                            + appProcess.importance
                            + ",context.getClass().getName()="
                            + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ULogUtil.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
                        //判断是否处于后台
                        return "0";
                    } else {
                        ULogUtil.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);
                        return "1";
                    }
                }
            }
            return "1";
        } catch (Exception e) {
            return "1";
        }
    }

    /**
     * shutdownNow interrupts the running beat and cancels the rest. The field keeps the stopped
     * executor until the next doSomething replaces it.
     */
    public static void stopHeartbeat() {
        stopExecutor(timeExecutor);
    }

    /**
     * 结束定时向服务器发送在线状态
     */
    private static void stopExecutor(ScheduledExecutorService service) {
        if (service != null) {
            service.shutdownNow();
        }
    }

    /**
     * type 1 is the version-update view and type 2 the banner view, passed under the extra key
     * SDKInitActivity reads. It is started from mContext, so mContext must not be null.
     */
    private void showSDKInitActivity(int type) {
        Intent intent = new Intent();
        intent.putExtra("data_for_init_view_type", type);
        intent.setClass(mContext, SDKInitActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 这个方法可以隐藏logout按钮
     */
    public void hideLogoutButton(boolean isHide) {
        this.hideLogout = isHide;
    }

    public boolean shouldHideLogout() {
        return hideLogout;
    }

    public boolean isLogin() {
        return UserPresenter.isLogin();
    }

    /**
     * 登出账号并隐藏悬浮框
     */
    public void logout(Activity activity, LogoutCallback logoutCallback) {
        // The callback is registered before logoutAccount runs, then the floating window on
        // mContext is hidden.
        CallbackManager.setLogoutCallback(logoutCallback);
        UserPresenter.logoutAccount(activity);
        FloatWindow.getInstance(mContext).hide();
    }

    public void logout() {
        ULogUtil.d(TAG, "[logout...start]");
        // The red dot is always updated. The account logout and hiding the window happen only
        // while UserModel reports a logged-in user.
        FloatWindow.getInstance(mContext).setRedDot();
        if (UserModel.getInstance().isLogin()) {
            UserPresenter.logoutAccount();
            FloatWindow.getInstance(mContext).hide();
        }
    }

    /**
     * 获取登录用户ID
     */
    public String getUserInfo() {
        // Reads the uid from UserModel, unlike the static getUserId, which asks SDKCentral.
        return UserModel.getInstance().getUser().getUid();
    }

    /**
     * 获取手机信息
     */
    public String getPhoneInfo() {
        // Builds JSON with phone_model, phone_brand and phone_version. If a put throws, the keys
        // added so far are still returned as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_model", Build.MODEL);
            jsonObject.put("phone_brand", Build.BRAND);
            jsonObject.put("phone_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 使用前，先调用setCallbacks方法设置回调
     */
    public void login() {
        // Public login allows auto login; loginSwitch and selNumGoNormolLoginView pass false after
        // logging out.
        login(true);
    }

    public void loginSwitch() {
        // Logs out first, then restarts the login flow with auto login turned off.
        logout();
        login(false);
    }

    private void login(boolean isLoginAuto) {
        // Without a login callback it only shows a toast; the auto-login flag and the version
        // check are both skipped.
        if (CallbackManager.getLoginCallback() == null) {
            GlobalUtil.shortToast("请先设置登录回调");
            return;
        }
        //记录是否需要自动登录
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", isLoginAuto);
        requestCheckVersion();
    }

    public void selNumGoNormolLoginView() {
        logout();
        login(false);
        // Runs after the forced relogin and sets gm_selnum_go_to_normol_login_view to false.
        SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", false);
    }

    public void creatRole() {
        // creatRole sends "1" and overBeginnerGuide sends "2" to the same GameInfoManager call.
        GameInfoManager.creatRoleOrbeginnerGuide("1");
    }

    public void overBeginnerGuide() {
        GameInfoManager.creatRoleOrbeginnerGuide("2");
    }

    public void updateRole(String game_level, String role_name, String server_id) {
        GameInfoManager.doUpdateRole(game_level, role_name, server_id);
    }

    public void showAd(int adType, String extra) {
        ADMix.showVideoAD(adType, extra);
    }

    public void realNameCheck() {
        // Passes a null callback, so the result reaches no listener here.
        UserCenterManager.getUserRealNameInfo(null);
    }

    public void showLoginView(Activity activity) {
        UserPresenter.showLoginActivity(activity);
    }

    /**
     * 支付接口
     */
    public void purchase(final Activity activity, final Purchase purchase, PurchaseCallback purchaseCallback) {
        // Unlike the one-argument overload, this one checks neither the callback nor the product
        // name, and it pays on the given activity rather than mContext.
        CallbackManager.setPurchaseCallback(purchaseCallback);
        PurchasePresenter.doPay(activity, purchase);
    }

    /**
     * 进入客服聊天界面
     */
    public void doCustomService(String enterUrl, String enterTitle, String extra) {
        // The chat title is fixed here; enterUrl, enterTitle and extra go only into the consult
        // source. When the service is unavailable, nothing happens and the caller gets no signal.
        String customTitle = "星辰客服";
        ConsultSource consultSource = new ConsultSource(enterUrl, enterTitle, extra);
        // 若启动服务前未调用Unicorn.init进行SDK的初始化，该方法返回false
        if (Unicorn.isServiceAvailable()) {
            // customTitle为顶部标题（聊天界面标题），consultSource为咨询来源配置
            Unicorn.openServiceActivity(this.getContext(), customTitle, consultSource);
        }
    }

    /**
     * 使用该方法前，需要先调用setCallbacks方法设置回调
     **/
    public void purchase(Purchase purchase) {
        // Both checks end with a toast and no payment: the purchase callback must be set and the
        // product name non-empty. The payment then runs on mContext.
        if (CallbackManager.getPurchaseCallback() == null) {
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }
        PurchasePresenter.doPay(mContext, purchase);
    }


    public void setCallbacks(
            LoginCallback loginCallback,
            LogoutCallback logoutCallback,
            PurchaseCallback purchaseCallback,
            InitCallback initCallback,
            RegistRealNameCallback registRealNameCallback,
            AdCallBack adCallBack,
            ExitCallback exitCallback) {
        // Each argument replaces the stored callback, so a null here clears an earlier one. The ad
        // callback goes to ADMix, not CallbackManager.
        CallbackManager.setLoginCallback(loginCallback);
        CallbackManager.setLogoutCallback(logoutCallback);
        CallbackManager.setPurchaseCallback(purchaseCallback);
        CallbackManager.setInitCallback(initCallback);
        CallbackManager.setRegistRealNameCallback(registRealNameCallback);
        CallbackManager.setExitCallback(exitCallback);
        ADMix.setAdCallBack(adCallBack);
    }

    /**
     * Replaces only the logout callback; the others set by setCallbacks stay as they are.
     */
    public void setLogoutCallback(LogoutCallback mLogoutCallback) {
        CallbackManager.setLogoutCallback(mLogoutCallback);
    }

    public void setLoginCallback(LoginCallback mLoginCallback) {
        CallbackManager.setLoginCallback(mLoginCallback);
    }

    public void setPurchaseCallback(PurchaseCallback mPurchaseCallback) {
        CallbackManager.setPurchaseCallback(mPurchaseCallback);
    }

    /**
     * 设置登录成功后是否显示个人中心
     */
    public void setShouldShowLoginViewAuto(boolean isShow) {
        // Only stored here; read back through isShouldShowLoginView.
        shouldShowLoginView = isShow;
    }

    /**
     * 需要在Activity的onResume方法中调用
     *
     */
    public void startFloatView(Context context) {
        // Returns early when the window is already showing. It shows the window only when the
        // argument is an Activity and a user is logged in, but the window itself is always looked
        // up with mContext.
        if (FloatWindow.getInstance(mContext).isShowing()) {
            return;
        }
        if (context instanceof Activity) {
            if (UserPresenter.isLogin()) {
                FloatWindow.getInstance(mContext).show();
            }
        }
    }

    public void floatResume(Activity context) {
        ULogUtil.d(TAG, "floatResume");
        // Makes the resumed Activity the new mContext before anything else, so later dialogs,
        // toasts and the float window use it.
        mContext = context;
        BaseData.getInstance().onThirdResume(context);
        if (UserModel.getInstance().isLogin()) {
            startFloatView(context);
        }
    }

    /**
     * onJrttResume and onGmResume do only the third-party resume step of floatResume, without
     * touching mContext or the float window.
     */
    public void onJrttResume(Activity context) {
        BaseData.getInstance().onThirdResume(context);
    }

    public void onGmResume(Activity context) {
        BaseData.getInstance().onThirdResume(context);
    }

    /**
     * 游戏退出
     */
    public void exit() {
        // 取消广播事件注册
        if (dynamicReceiver != null) {
            // Unregisters on receiverContext, the Activity used at registration, and clears the
            // field so a later init registers afresh.
            receiverContext.unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
        // 取消心跳连接
        if (timeExecutor != null) {
            // The executor is shut down but the static field keeps it; doSomething replaces it on
            // the next start.
            timeExecutor.shutdownNow();
        }
        // 第三方日志
        BaseData.getInstance().onThirdExit();
        // 取消未读消息数目提示
        this.addUnreadCountChangeListener(false);
        // 释放浮标
        FloatWindow.destroy();
        // 清空用户缓存信息
        UserModel.getInstance().logout();
        // 手动login置空
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // Cleared last, after teardown, so getInstance returns a new object next time; mContext
        // stays set.
        ourInstance = null;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    /**
     * Never returns null. Before a banner response, callers get a new, empty BannerResultEntity.
     */
    public BannerResultEntity getBannerEntity() {
        if (bannerResultEntity != null) {
            return bannerResultEntity;
        } else {
            return new BannerResultEntity();
        }
    }

    /**
     * Likewise returns an empty VersionCheckResultEntity until a version check has succeeded.
     */
    public VersionCheckResultEntity getVersionEntity() {
        if (versionCheckResultEntity != null) {
            return versionCheckResultEntity;
        } else {
            return new VersionCheckResultEntity();
        }
    }

    /**
     * Listens only for action "caveat" and registers only while dynamicReceiver is null. On API 33
     * and up the platform requires an export flag, and RECEIVER_NOT_EXPORTED keeps other apps from
     * reaching it.
     */
    private void registerBroadcast() {
        // 先配置广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("caveat");// 添加动作，用于发送广播时的判断
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            receiverContext = mContext;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(dynamicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);// 注册广播
            } else {
                mContext.registerReceiver(dynamicReceiver, filter);// 注册广播
            }
        }
    }

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The dialog shows the broadcast's "title" and "message" extras; the click handler
            // reads "title" again to decide what closing does.
            showDialogCaveatOrSelNum(
                    context,
                    intent.getStringExtra("title"),
                    intent.getStringExtra("message"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mCaveat is tested first, so a title that contains both substrings
                            // counts as a warning. A title with neither leaves the click doing
                            // nothing, and the dialog stays open.
                            if (intent.getStringExtra("title").contains(mCaveat)) {
                                ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss().....警告");
                                dialogCaveatOrSelNum.dismiss();
                            } else if (intent.getStringExtra("title").contains(mSelNum)) {
                                ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss().....封号");
                                dialogCaveatOrSelNum.dismiss();
                                // Runs logout, then login(false), then clears the sel-num flag,
                                // sending the player back to the normal login view.
                                selNumGoNormolLoginView();
                            }
                        }
                    });
        }
    }

    /**
     * 用来显示警告或封号的弹窗
     *
     * @param title           标题
     * @param message         内容
     * @param onClickListener 关闭按钮的点击事件
     */
    private void showDialogCaveatOrSelNum(Context context, String title, String message, View.OnClickListener onClickListener) {
        // The dialog is shown only when this context's class is the top activity; otherwise the
        // broadcast is dropped.
        String actName = context.getClass().getName();
        // Compares the receiving context's class name to the top activity reported by
        // AppInfoUtils.
        String topActivity = AppInfoUtils.getTopActivity(context);
        if (!actName.equals(topActivity)) {
            return;
        }
        // Dismisses any earlier dialog before replacing the reference, so at most one stays open.
        if (dialogCaveatOrSelNum != null) {
            dialogCaveatOrSelNum.dismiss();
        }
        dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelButton(onClickListener)
                .create();
        dialogCaveatOrSelNum.show();
    }

    /**
     * 需要在ACTIVITY的onRequestPermissionsResult方法中调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, init runs again with the stored context and game id. On denial, the init
        // callback must be set, because initFail is called on it directly.
        if (requestCode != PermissionUtils.ResultCode1) {
            return;
        }
        // A grant reruns the whole initPlatform; the toast after initFail uses mContext, so init
        // must have stored it.
        if (requestPermissionsResult.doRequestPermissionsResult(mContext, permissions, grantResults)) {
            initPlatform(mContext, Config.getGameId());
        } else {
            CallbackManager.getInitCallback().initFail();
            Toast.makeText(mContext, "请给APP授权，否则功能无法正常使用！", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShouldShowLoginView() {
        return shouldShowLoginView;
    }

    public void exitApp() {
        // exit runs first while mContext is still usable; then the Activity finishes and
        // System.exit(0) ends the process.
        exit();
        mContext.finish();
        System.exit(0);
    }

    /**
     * Saves each count. For count 3, both message flags are set to true, the float window shows
     * its tips image and a toast shows the 3. A count of 0 sets both flags back to false.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", count);
            if (count >= 1) {
                SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", true);
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", true); // 收到新的客服回复
                FloatWindow.getInstance(getContext()).showCertainTipsImage();
                Toast.makeText(getContext(), "新消息" + count + "条", Toast.LENGTH_SHORT).show();
            } else {
                SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false); // 设为 false
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false); // 设为 false
            }
        }
    };

    /**
     * 注册或取消未读消息数目监听
     */
    private void addUnreadCountChangeListener(boolean add) {
        // Called with true from initPlatform and false from exit; the same listener object is
        // passed each time so the same registration is removed.
        Unicorn.addUnreadCountChangeListener(listener, add);
    }

    /**
     * 设置sdk的debug模式，
     *
     * @param debugValue true/false
     */
    public void isDebug(boolean debugValue) {
        // Only forwards the flag to Config.
        Config.setIsDebug(debugValue);
    }

    /**
     * 用来 上报 玩家等级变化数据 , 玩家进入游戏, 角色改变, 玩家升级, 都调用
     */
    public void updateRoleLevel(int level) {
        // The empty callback overrides nothing, so the request's result is not acted on here.
        UserCenterManager.requestUpdateUserLevelInfo(level, new HttpRequestCallback() {
        });
    }

    /**
     * 游戏挂起时，需要回传数据到第三方
     */
    public void onPause(Context context) {
        // Only forwards to the third-party pause hook; nothing here pauses the heartbeat or the
        // float window.
        BaseData.getInstance().onThirdPause(context);
    }


    /**
     * @return 返回用户ID
     */
    public static String getUserId() {
        // Asks SDKCentral for the id, unlike getUserInfo, which reads UserModel.
        return SDKUtil.getSDKCentral().getUserId();
    }

    /**
     * @return 返回用户sessionId
     */
    public static String getSesssionId() {
        SDKUserInfo user = SDKUtil.getSDKUser().getUserInfo();
        // Returns an empty string instead of null when SDKCentral has no user info.
        return user != null ? user.getSeesionId() : "";
    }


    /**
     * 游戏 有选择角色环节
     *
     * @param param 封装有角色信息参数
     */
    public static void submitRoleInfo(Map<String, String> param) {
        //Gm打点在游戏开始的时候
        GmStatistics.onEvent(mContext, "SDK_START_GAME");
        // 传入 角色信息 捕获游戏崩溃信息
        CrashHandler.getInstance().set(null,getUserId(), getSesssionId(), param.get("roleId"), param.get("zoneId"));
        // 调用全局接口
        SDKUtil.getSDKCentral().submitRoleInfo(param);
    }

    /**
     * onStart 必须调用
     */
    public static void onStart() {
        // These static lifecycle methods forward straight to SDKCentral and depend on no Platform
        // instance or stored context.
        SDKUtil.getSDKCentral().onStart();
    }
    /**
     * onRestart 用户可以不调用
     */
    public static void onRestart() {
        SDKUtil.getSDKCentral().onRestart();
    }
    /**
     * onAttachedToWindow 用户可以不调用
     */
    public static void onAttachedToWindow() {
        SDKUtil.getSDKCentral().onAttachedToWindow();
    }
    /**
     * onStop 必须调用
     */
    public static void onStop() {
        SDKUtil.getSDKCentral().onStop();
    }
    /**
     * onDestroy 必须调用
     */
    public static void onDestroy() {
        SDKUtil.getSDKCentral().onDestroy();
    }
    /**
     * Passes the new intent to SDKCentral unchanged.
     */
    public static void onNewIntent(Intent intent) {
        SDKUtil.getSDKCentral().onNewIntent(intent);
    }
    /**
     * onActivityResult 必须调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKUtil.getSDKCentral().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 退出游戏
     */
    public void quit() {
        // Only opens the confirmation dialog; it does not call exit or exitApp.
        this.showQuitDialog();
    }

    /**
     * 显示游戏退出弹窗
     */
    public void showQuitDialog() {
        // Without a stored Activity it logs and returns, and neither exit callback is called.
        if (mContext == null) {
            SDKLog.e(TAG, "showQuitDialog context is null...");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 设置信息
        builder.setMessage("是否确认退出游戏？")
                //设置标题
                .setTitle("提示")
                // 设置确定图标和事件
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm only reports onSuccess to the exit callback and dismisses the
                        // dialog; shutting down is left to the game.
                        CallbackManager.getExitCallback().onSuccess();
                        dialog.dismiss();
                    }
                })
                // 设置取消图标和事件
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports onCancel and closes the dialog; no SDK state changes.
                        CallbackManager.getExitCallback().onCancel();
                        dialog.dismiss();
                    }
                }).create().show();
    }


}
