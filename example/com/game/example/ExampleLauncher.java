/*
 * Runs one scripted session of the example game under Robolectric and prints each screen, tap and
 * dialog it meets. It starts the local server, builds GameActivity, grants the permission request,
 * opens the login activity the SDK starts and taps quick login. It then taps the purchase, ad,
 * enter-game and customer-service buttons and ends by confirming the quit dialog. Every wait goes
 * through Host.idleUntil, so both main-looper work and background replies get a chance to run.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.game.sdk.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        Host.startServer();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("[screen] " + Host.describe(game));
        Host.answerPermissions(game, true);
        // One-element array so the lambda below can store the opened activity, since a lambda may
        // only capture effectively final locals.
        Activity[] login = new Activity[1];
        Host.idleUntil(() -> (login[0] = Host.openNext()) != null);
        login[0].findViewById(login[0].getResources().getIdentifier("ll_login_entrance_quick_login", "id", "com.game.sdk")).performClick();
        Host.idleUntil(() -> Platform.getInstance().isLogin());
        Host.idleUntil(login[0]::isFinishing);
        System.out.println("[screen] " + login[0].getClass().getSimpleName() + " closed");
        for (String button : new String[]{"购买", "看广告", "进入游戏", "客服"}) {
            click(game, button);
            Host.settle();
        }
        click(game, "退出");
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("[dialog] " + shadowOf(quit).getMessage());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(game::isFinishing);
    }

    /**
     * Searches the vertical layout GameActivity set as its content and clicks each Button whose
     * label matches exactly; an unknown label clicks nothing and raises no error.
     */
    private static void click(Activity game, String text) {
        System.out.println("[game] tap " + text);
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((android.widget.Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }
}
