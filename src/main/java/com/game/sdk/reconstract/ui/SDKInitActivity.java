/*
 * Shows one of two startup prompts, chosen by the int extra data_for_init_view_type. A value of 2
 * gives a notice filled from the platform's banner entity, with only a close button; any other
 * value, and the default 1, gives the new-version prompt. Confirm opens the version URL with an
 * ACTION_VIEW intent and leaves the prompt in place. Cancel and back finish the prompt and start
 * the next step: the login screen after the notice, or a banner request after the version prompt.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;

/*
    版本更新提示(1) / 公告(2)
 */

public class SDKInitActivity extends Activity implements View.OnClickListener {
    private int viewType;
    private TextView confirm_TV;
    private TextView cancel_TV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_sdk_init", "layout", getPackageName()));
        // Touches outside the prompt cannot dismiss it, so it can only be left through onClick.
        setFinishOnTouchOutside(false);
        viewType = getIntent().getIntExtra("data_for_init_view_type", 1);
        TextView title_TV = find("tv_init_title_gm");
        TextView content_TV = find("tv_init_content_gm");
        confirm_TV = find("tv_init_confirm_gm");
        cancel_TV = find("tv_init_cancel_gm");
        if (viewType == 2) {
            BannerResultEntity banner = Platform.getInstance().getBannerEntity();
            title_TV.setText(banner.title);
            content_TV.setText(banner.content);
            confirm_TV.setVisibility(View.GONE);
            cancel_TV.setText("关闭");
        } else {
            title_TV.setText("发现新版本");
            content_TV.setText("游戏有新版本啦，更新后体验更多新内容！");
        }
        confirm_TV.setOnClickListener(this);
        cancel_TV.setOnClickListener(this);
    }

    private TextView find(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    @Override
    public void onClick(View v) {
        // Confirm does not finish the activity, so the prompt is still there when the user comes
        // back from the viewer.
        if (v == confirm_TV) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Platform.getInstance().getVersionEntity().url)));
        } else {
            finish();
            if (viewType == 2) {
                UserPresenter.showLoginActivity(this);
            } else {
                Platform.getInstance().requestBannerInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the cancel path, so the startup chain still moves on to its next step.
        onClick(cancel_TV);
    }
}
