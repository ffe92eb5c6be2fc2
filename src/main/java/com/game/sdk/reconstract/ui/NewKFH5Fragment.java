/*
 * Shows a titled web page inside a fragment. The layout and view ids are looked up by name,
 * getTitle fills the header, the back label calls onBackPressed, and the WebView loads the address
 * stored in shared preferences under getUrlKey. Subclasses change the page only by overriding
 * these two hooks, as ProtocolLoginFragment does.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/*
    客服页面; ProtocolLoginFragment 换用协议地址与标题
 */

public class NewKFH5Fragment extends UserBaseFragment {

    /**
     * Names the preference key whose stored value is the page address; subclasses override it to
     * show a different page.
     */
    protected String getUrlKey() {
        return "gm_kf_url";
    }

    protected String getTitle() {
        return "联系客服";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The name lookups go through baseActivity, which is set only in onAttach, so this depends
        // on the normal fragment order of attaching before the view is created.
        View view = inflater.inflate(getLayoutByName("fragment_new_web"), null, false);
        ((TextView) view.findViewById(getIdByName("tv_web_title_gm"))).setText(getTitle());
        view.findViewById(getIdByName("tv_web_back_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = view.findViewById(getIdByName("wv_web_gm"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes the WebView load followed links itself instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // When nothing was saved under the key, the empty default is passed to loadUrl unchanged.
        webView.loadUrl(SharedPreferencesUtil.getString(getUrlKey(), ""));
        return view;
    }
}
