/*
 * Shows the current user's account details and routes to password change, phone bind or change,
 * and ID-card screens. onCreateView only finds the views; onViewCreated reads the user from the
 * UserModel singleton, fills the views through setData, then wires the click listeners. setData
 * writes the static VIEW_TYPE, 1 when the user has a phone and 2 when not. onClick reads VIEW_TYPE
 * to choose between the change-phone and bind-phone fragments.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

public class NewUserCenterDetailFragment extends UserBaseFragment implements  View.OnClickListener{
    private static final String TAG = IsBindedIdCardActivity.class.getName();

    private TextView Name_TV;
    private ImageView avatar_IV;
    private Button ChangePassword_BT;
    private Button ChangePhone_BT;
    private Button IdDetail_BT;
    /**
     * Static, so the value outlives any single instance. setData sets it from the shown user.
     */
    public static int VIEW_TYPE = 1;  //1为已绑定手机号   2为未绑定手机号
    private RelativeLayout close;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_user_info_detail"), null, false);
        close = view.findViewById(getIdByName("rl_close_gm"));
        Name_TV = view.findViewById(getIdByName("tv_user_info_name_gm"));
        ChangePassword_BT = view.findViewById(getIdByName("tv_change_password_btn_gm"));
        ChangePhone_BT = view.findViewById(getIdByName("tv_change_phone_btn_gm"));
        IdDetail_BT = view.findViewById(getIdByName("tv_detail_btn_gm"));
        avatar_IV = view.findViewById(getIdByName("iv_user_info_avatar_gm"));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setData dereferences this user directly, so a null user from UserModel throws here.
        User user = UserModel.getInstance().getUser();
        setData(user);
        close.setOnClickListener(this);
        ChangePassword_BT.setOnClickListener(this);
        ChangePhone_BT.setOnClickListener(this);
        IdDetail_BT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==close.getId()){
            // There is no return, so the id checks below still run after finishActivity.
            finishActivity();
        }
        // 更改密码
        if(v.getId() == ChangePassword_BT.getId()){
            NewForgetPassword newForgetPassword = getFragmentByName(getActivity(),NewForgetPassword.class);
            redirectFragment(newForgetPassword);
        }
        // 更换或绑定手机号
        if(v.getId() == ChangePhone_BT.getId()){
            // Any VIEW_TYPE other than 1 or 2 opens neither fragment.
            if(VIEW_TYPE==1){
                NewChangeBindPhoneFragment newChangeBindPhoneFragment = getFragmentByName(getActivity(), NewChangeBindPhoneFragment.class);
                redirectFragment(newChangeBindPhoneFragment);
            }
            if(VIEW_TYPE==2){
                NewBindPhoneFragment newBindPhoneFragment = getFragmentByName(getActivity(), NewBindPhoneFragment.class);
                redirectFragment(newBindPhoneFragment);
            }
        }
        if(v.getId() == IdDetail_BT.getId()){
            // Opens the bind screen when UserModel still needs ID-card info, otherwise the
            // already-bound screen.
            if(UserModel.getInstance().isNeedBindIdCardInfo()){
                Intent intent = new Intent(baseActivity, BindIdCardActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(baseActivity, IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
    }

    public void setData(User user) {
        // With an empty URL the avatar view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            HttpProxy.displayImage(user.getAvatarUrl(), avatar_IV);
        }
        // Without a phone, the button is relabeled and the change-password button is made
        // INVISIBLE, which keeps its space. With a phone, label and visibility are left as the
        // layout sets them.
        if(TextUtils.isEmpty(user.getPhone())){
            ChangePhone_BT.setText("手机绑定");
            ChangePassword_BT.setVisibility(View.INVISIBLE);
            VIEW_TYPE = 2;
        } else {
            VIEW_TYPE = 1;
        }
        // The phone number is shown as the name when present, otherwise the nickname.
        Name_TV.setText(TextUtils.isEmpty(user.getPhone())?user.getNickName():user.getPhone());


    }

}
