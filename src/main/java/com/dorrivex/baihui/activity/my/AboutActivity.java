/*
 * Shows the about page: it asks AboutProtocol, with status set to 1, for a URL. When the listener
 * receives that URL, it loads it into a JavaScript-enabled WebView whose client keeps followed
 * links inside the same view.
 */
package com.dorrivex.baihui.activity.my;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.AboutProtocol;
import com.dorrivex.baihui.protocol.BaseProtocol;

import org.json.JSONException;

/**
 * 关于
 */
public class AboutActivity extends TitleBaseActivity {

    @ViewInject(R.id.wv_content)
    private WebView wv_content;

    @Override
    protected int getContentView() {
        return R.layout.act_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        // JavaScript is turned on before any page arrives, because the URL is only loaded later
        // from the network callback.
        wv_content.getSettings().setJavaScriptEnabled(true);
        AboutProtocol aboutProtocol = new AboutProtocol(getActivity());
        try {
            // If put throws, the listener below is never attached, yet load() still runs.
            aboutProtocol.put("status", 1);
            aboutProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
                @Override
                public void refreshUI(String url) {
                    wv_content.loadUrl(url);
                    wv_content.setWebViewClient(new HelloWebViewClient());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // load() runs after the listener is registered, so refreshUI has a receiver for the URL.
        aboutProtocol.load();
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
