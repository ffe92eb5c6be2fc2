/*
 * Moves accounts from the older file, which holds one JSON object per line, into
 * FileUserInfoManager, then deletes that file and sets gm_is_first_to_initialize to false.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * 老版本每行一个账号的文件，首次初始化时迁移到 FileUserInfoManager
 */
public class FileUserInfoManagerOld {
    private static final String TAG = FileUserInfoManagerOld.class.getName();

    public static void CheckAndTranslationUserInfo() {
        File old = new File(GlobalUtil.getContext().getFilesDir(), "gm_user_info.txt");
        if (old.exists()) {
            try {
                List<String> lines = Files.readAllLines(old.toPath(), StandardCharsets.UTF_8);
                // Lines are added from last to first and addUser puts each at the front, so the
                // old order survives: lines A, B, C end up as A, B, C ahead of any accounts
                // already saved. Blank lines are skipped; a bad line stops the loop, yet the file
                // is still deleted.
                for (int i = lines.size() - 1; i >= 0; i--) {
                    if (!lines.get(i).trim().isEmpty()) {
                        FileUserInfoManager.getInstance().addUser(User.fromJson(new JSONObject(lines.get(i))));
                    }
                }
            } catch (IOException | JSONException e) {
                ULogUtil.e(TAG, "old user file: " + e);
            }
            old.delete();
        }
        SharedPreferencesUtil.saveBoolean("gm_is_first_to_initialize", false);
    }
}
