/*
 * Reuses the web page fragment with the agreement URL key and its own title, and changes nothing
 * else.
 */
package com.game.sdk.reconstract.ui;

/*
    用户协议页面
 */

public class ProtocolLoginFragment extends NewKFH5Fragment {

    @Override
    protected String getUrlKey() {
        return "gm_agreement_url";
    }

    @Override
    protected String getTitle() {
        return "用户协议";
    }
}
