/*
 * Single host activity that shows one UserBaseFragment, chosen by the class name in the launch
 * intent, and relays permission results to its fragments.
 */
package com.game.sdk.reconstract.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    public static void start(Context context, Class<? extends UserBaseFragment> fragment) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("fragment", fragment.getName());
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start: after recreation the fragment manager restores the fragment,
        // and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("fragment");
            Class<? extends UserBaseFragment> clazz = NewLoginHasAccount.class;
            try {
                if (name != null) {
                    // With no extra, the page falls back to NewLoginHasAccount; a class that is
                    // not a UserBaseFragment makes asSubclass throw.
                    clazz = Class.forName(name).asSubclass(UserBaseFragment.class);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(name, e);
            }
            UserBaseFragment fragment = UserBaseFragment.getFragmentByName(this, clazz);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, clazz.getName()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached fragment gets the result, so whichever one asked can match its request
        // code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
