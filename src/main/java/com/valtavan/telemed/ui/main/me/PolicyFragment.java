/*
 * Shows the user service agreement (mode 1) or the privacy policy (any other mode) from bundled
 * HTML assets in a WebView. An empty-view overlay shows loading, then success or a "network
 * connection failed" message, as page callbacks arrive. The mode comes from the arguments in
 * `onCreate`, before `onCreateView` calls `initView`. `initView` sets up the header and overlay
 * and then calls `loadData`, which the retry button also calls. JavaScript is switched on in
 * `onResume` and off in `onStop`, and the WebView is torn down in `onDestroy`.
 */
package com.valtavan.telemed.ui.main.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.ui.view.HHEmptyView;
import com.valtavan.telemed.ui.view.Header;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Implements the empty view's button callback so its retry button reloads the page.
 */
public class PolicyFragment extends BaseFragment implements HHEmptyView.OnBtnClickListener {
    private static final String TAG = "PolicyFragment";
    Header header = null;
    private HHEmptyView emptyView;
    private WebView webView;
    private WebSettings settings;
    private int mode;//用户服务协议：1；隐私政策：2

    /**
     * Stores the mode under "MODE", the key onCreate reads back.
     */
    public static PolicyFragment newInstance(int mode) {
        Bundle bundle = new Bundle();
        PolicyFragment fragment = new PolicyFragment();
        bundle.putInt("MODE", mode);
        fragment.setArguments(bundle);
        return fragment;

    }

    public void initView(View view) {
        header = new Header(view);
        // Any value other than 1, including 2, gets the privacy policy title.
        if (mode == 1) {
            header.setTitle("用户服务协议");
        } else  {
            header.setTitle("隐私政策");
        }
        Log.i(TAG, "initView mode: " + mode);
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is handed to the host activity rather than popping this fragment directly.
                getActivity().onBackPressed();
            }
        });
        header.setLeftText("返回");

        webView = view.findViewById(R.id.webView1);
        emptyView = view.findViewById(R.id.hh_empty_view);
        emptyView.bindView(webView);
        // Inflated without a parent because the empty view takes it as its custom loading
        // indicator.
        View loadingView = _mActivity.getLayoutInflater().inflate(R.layout.loading_view, null);
        emptyView.setCustomLoadingView(loadingView);
        emptyView.setOnBtnClickListener(this);

        // Called last because it needs webView and emptyView from the lookups above.
        loadData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadData() {
        // Shows the loading state first. Each call installs a new client, replacing the previous
        // one, so retries do not stack handlers.
        emptyView.loading();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "onPageFinished: ");
                emptyView.success();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the loading state with the failure message, whose button leads to
                // onBtnClick and a fresh loadData.
                emptyView.empty("网络连接失败");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("TAG", "url:" + url);
                // Loads every followed link in this same WebView. Returning true tells the view
                // the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        if (mode == 1) {
            webView.loadUrl("file:///android_asset/agree.html");
        } else {
            webView.loadUrl("file:///android_asset/privacyRule.html");
        }

        Log.i("PolicyFragment", "loadData mode: " + mode);
        // Kept in a field so onResume and onStop can switch JavaScript later. It stays null until
        // loadData has run.
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //开启javascript
        settings.setPluginsEnabled(true); //设置可以使用插件


        settings.setAppCacheEnabled(true); //开启Application Caches功能
        settings.setLoadWithOverviewMode(true);

    }

    @Override
    public void onBtnClick() {
        //重新加载数据
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets this key. If it were missing, getInt would return 0, which shows
        // the privacy policy.
        mode = getArguments().getInt("MODE");
        Log.i(TAG, "onCreate mode: " + mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.slide_layout, container, false);
        initView(view);
        // The inflated view is returned wrapped by the base class's swipe-back helper.
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            Log.e(TAG, "onDestroy: destroy webView");
            // Blanks the page and clears history before detaching and destroying the view. Nulling
            // it lets the guard above skip a second teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
        if(settings != null){
            Log.e(TAG, "onStop: setJavaScriptEnabled false");
            // JavaScript stays off while the page is stopped; onResume turns it back on.
            settings.setJavaScriptEnabled(false);
        }

    }

}
