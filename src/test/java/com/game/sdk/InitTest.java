/*
 * Tests platform init against the permission request. With permissions granted, the activate,
 * login type, ad setting and config requests must go out, activate must carry the game id, and a
 * single init event must be recorded. With permissions denied, only initFail and a toast are
 * expected.
 */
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
        for (String path : new String[]{"activate", "login/type", "ad/setting", "config"}) {
            waitFor(path);
        }
        assertTrue(events.contains("init"));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.startsWith("activate?") && r.contains("game_id=1001")));
        // A later denied result for an unrelated permission must not add any events.
        Platform.getInstance().onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertEquals("[init]", events.toString());
    }

    @Test
    public void aDeniedPermissionFailsInit() {
        Platform.getInstance().initPlatform(game, "1001");
        Host.answerPermissions(game, false);
        assertEquals("[initFail]", events.toString());
        assertToast("请给APP授权，否则功能无法正常使用！");
    }
}
