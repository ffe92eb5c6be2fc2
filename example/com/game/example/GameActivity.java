/*
 * Plays the host game: it builds a column of buttons, registers callbacks with the Platform
 * singleton, initialises it, and forwards lifecycle and result events to it. The activity itself
 * serves as the init, purchase and exit callback, while login, logout and real-name results go to
 * logging lambdas and ad results go to an anonymous AdCallBack. A successful init leads straight
 * into login, and confirming exit shuts the SDK down and finishes the activity.
 */
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.game.sdk.Platform;
import com.game.sdk.ad.callback.AdCallBack;
import com.game.sdk.reconstract.listeners.ExitCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.HashMap;
import java.util.Map;

/**
 * The host game's part: sets the callbacks, initialises the SDK and makes the calls a game makes.
 */
public class GameActivity extends Activity implements InitCallback, PurchaseCallback, ExitCallback {
    private final Platform sdk = Platform.getInstance();

    static void log(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Each label maps to a Runnable; ExampleLauncher finds buttons by these exact labels, so
        // renaming one breaks its taps.
        addButton(buttons, "登录", sdk::login);
        addButton(buttons, "切换账号", sdk::loginSwitch);
        addButton(buttons, "购买", this::buy);
        addButton(buttons, "进入游戏", this::enterGame);
        addButton(buttons, "看广告", () -> sdk.showAd(1, "reward-100-gold"));
        addButton(buttons, "客服", () -> sdk.doCustomService("game://main", "游戏主界面", "vip"));
        addButton(buttons, "退出", sdk::quit);
        setContentView(buttons);

        Unicorn.init(this, "example-app-key");
        // Callbacks are registered before initPlatform below, so the init result has a listener
        // when it arrives. AdCallBack's onSuccess(String) and onFail(String) have the same
        // signatures as PurchaseCallback's, so ad results need their own object to stay apart from
        // purchase results.
        sdk.setCallbacks((userId, sessionId) -> log("login success uid=" + userId + " session=" + sessionId),
                () -> log("logout success"), this, this, () -> log("real name verified"), new AdCallBack() {
                    @Override
                    public void onSuccess(String extra) {
                        log("ad watched " + extra);
                    }

                    @Override
                    public void onFail(String msg) {
                        log("ad fail " + msg);
                    }
                }, this);
        sdk.initPlatform(this, "1001");
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /**
     * Builds a fixed order; the game order id uses the current time in milliseconds, so taps in
     * different milliseconds get different ids.
     */
    private void buy() {
        Purchase purchase = new Purchase();
        purchase.setProductName("60钻石");
        purchase.setAmount("6.00");
        purchase.setGameOrderId("game-" + System.currentTimeMillis());
        sdk.purchase(purchase);
    }

    /**
     * Reports the entered role twice: once as a map through the static submitRoleInfo, then as
     * level, name and zone through updateRole and updateRoleLevel.
     */
    private void enterGame() {
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("zoneId", "z1");
        Platform.submitRoleInfo(role);
        sdk.updateRole("1", "勇者", "z1");
        sdk.updateRoleLevel(1);
    }

    @Override
    public void initSuccess() {
        log("init success");
        sdk.login();
    }

    @Override
    public void initFail() {
        log("init fail");
    }

    @Override
    public void onSuccess(String orderId) {
        log("purchase success " + orderId);
    }

    @Override
    public void onFail(String msg) {
        log("purchase fail " + msg);
    }

    @Override
    public void onSuccess() {
        log("exit confirmed");
        sdk.exit();
        finish();
    }

    @Override
    public void onCancel() {
        log("exit cancelled");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Platform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Platform.onRestart();
    }

    @Override
    public void onAttachedToWindow() {
        Platform.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.floatResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Platform.onActivityResult(requestCode, resultCode, data);
    }
}
