/*
 * Same binding form relabelled for changing phones. onViewCreated runs after onCreateView has
 * bound title_TV and hint_TV, and needs a logged-in user to show the current phone.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.game.sdk.reconstract.presenter.UserModel;

/*
    更换手机: 新手机号替换原手机号
 */

public class NewChangeBindPhoneFragment extends NewBindPhoneFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title_TV.setText("更换手机");
        hint_TV.setText("当前手机：" + UserModel.getInstance().getUser().getPhone() + "\n验证新手机号后将替换原手机号");
    }
}
