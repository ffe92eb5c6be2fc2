package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.example.Host;
import com.game.stub.StubServer;

import org.junit.Test;

public class InitTest extends SdkTest {

    @Test
    public void grantedPermissionsInitAndReachTheServer() {
        assertNull(Platform.getInstance().initPlatform(game, "1001"));
        Host.answerPermissions(game, true);
        waitFor("config");
        waitFor("ad/setting");
        assertTrue(events.contains("init"));
        String requests = String.join(" ", StubServer.requests());
        assertTrue(requests, requests.contains("activate?") && requests.contains("game_id=1001") && requests.contains("login/type?"));
    }

    @Test
    public void aDeniedPermissionFailsInit() {
        Platform.getInstance().initPlatform(game, "1001");
        Host.answerPermissions(game, false);
        assertEquals("[initFail]", events.toString());
        assertToast("请给APP授权，否则功能无法正常使用！");
    }
}
