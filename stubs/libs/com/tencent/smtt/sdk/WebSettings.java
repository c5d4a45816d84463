// Stand-in for the Tencent X5 WebSettings (com.tencent.smtt.sdk): forwards to the settings of the
// android.webkit.WebView inside the X5 WebView stand-in.
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    // Plugins and the application cache no longer exist in android.webkit: no-ops.
    public void setPluginsEnabled(boolean enabled) {
    }

    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }
}
