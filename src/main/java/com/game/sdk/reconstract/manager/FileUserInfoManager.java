/*
 * Keeps the accounts that have logged in as a JSON array in gm_user_list.json under the app's
 * files directory, most recent first and one entry per uid. The list is loaded lazily and cached;
 * addUser and removeUser edit the cached list and then rewrite the whole file.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保存登录过的账号（应用 files 目录下的 JSON 文件），最新的在前
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getName();
    private static final FileUserInfoManager INSTANCE = new FileUserInfoManager();
    private File file;
    private List<User> users;

    public static FileUserInfoManager getInstance() {
        return INSTANCE;
    }

    public List<User> getUserList() {
        File current = new File(GlobalUtil.getContext().getFilesDir(), "gm_user_list.json");
        // Reloads when nothing is cached yet or the files directory has changed; a missing or
        // unreadable file gives an empty list.
        if (users == null || !current.equals(file)) {
            file = current;
            users = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    users.add(User.fromJson(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                ULogUtil.d(TAG, "no saved users: " + e);
            }
        }
        return users;
    }

    public void addUser(User user) {
        // remove must run first because it goes through getUserList, which loads users and sets
        // file before they are used here. Example: list [B, A] with A added again becomes [A, B].
        remove(user);
        users.add(0, user);
        save();
    }

    public void removeUser(User user) {
        remove(user);
        save();
    }

    private void remove(User user) {
        Iterator<User> iterator = getUserList().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUid().equals(user.getUid())) {
                iterator.remove();
            }
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        for (User user : users) {
            array.put(user.toJson());
        }
        try {
            // A write failure is only logged, so the cached list and the file can differ until the
            // next save.
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ULogUtil.e(TAG, "save users: " + e);
        }
    }
}
