/*
 * Shows the current user's real name and masked ID number read-only. It reuses the real-name form
 * layout with the inputs disabled and the confirm button hidden.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

import static com.game.sdk.reconstract.ui.BindIdCardActivity.find;

/*
    已实名: 姓名与打码的身份证号
 */

public class IsBindedIdCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_id_card", "layout", getPackageName()));
        // Expects a logged-in user whose ID number has at least 8 characters.
        User user = UserModel.getInstance().getUser();
        find(this, "tv_id_card_title_gm").setText("已实名认证");
        TextView name_ET = find(this, "et_real_name_gm");
        TextView idCard_ET = find(this, "et_id_card_gm");
        name_ET.setText(user.getRealName());
        idCard_ET.setText(maskIdCard(user.getIdCard()));
        name_ET.setEnabled(false);
        idCard_ET.setEnabled(false);
        find(this, "tv_id_card_confirm_gm").setVisibility(View.GONE);
        find(this, "tv_id_card_close_gm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static String maskIdCard(String id) {
        // Keeps the first and last 4 characters and stars everything between, so an 18-character
        // ID becomes 4 characters, 10 stars and 4 characters.
        return id.substring(0, 4) + id.substring(4, id.length() - 4).replaceAll(".", "*") + id.substring(id.length() - 4);
    }
}
