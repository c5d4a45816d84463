/*
 * Shows a page bundled in the app's assets inside a web view, wrapped in an empty-state view that
 * shows loading, success or error states. loadData sets loading, installs a client that reports
 * page finished or failed, and loads the asset. The retry button of the empty-state view calls
 * loadData again. JavaScript is turned on in onResume and off in onStop, and onDestroy tears the
 * web view down.
 */
package com.valtavan.telemed.ui.main.first.child;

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

public class NoConnectFragment extends BaseFragment implements HHEmptyView.OnBtnClickListener {
    private final static String TAG = "NoConnectFragment";

    private final static String LASTTITLE = "lastTitle";
    Header header = null;
    private String lastTitle;
    private HHEmptyView emptyView;
    private WebView webView = null;
    private WebSettings settings = null;

    public static NoConnectFragment newInstance(String lastTitle) {
        NoConnectFragment fragment = new NoConnectFragment();
        Bundle args = new Bundle();
        args.putString(LASTTITLE, lastTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the empty-state view to the web view and gives it a custom loading layout before the
     * first load.
     */
    public void initView(View view) {
        header = new Header(view);
        header.setTitle("未能连接到互联网");
        header.setLeftButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });
        header.setLeftText("流程");
        webView = (WebView) view.findViewById(R.id.webView1);
        emptyView = (HHEmptyView) view.findViewById(R.id.hh_empty_view);
        emptyView.bindView(webView);

        View errorLoading = _mActivity.getLayoutInflater().inflate(R.layout.loading_view, null);
        emptyView.setCustomLoadingView(errorLoading);
        emptyView.setOnBtnClickListener(this);
        loadData();
    }


    /**
     * Safe to call again for a retry: it resets the state to loading and installs a new client
     * before reloading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadData() {

        emptyView.loading();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "onPageFinished: ");
                emptyView.success();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);

                // Switches the empty-state view to its error state with a message.
                emptyView.empty("网络连接失败");
            }

            // Loads every clicked link in this same web view, and returning true tells the web
            // view not to handle the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("TAG", "url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
        // settings is assigned only here, so onResume and onStop skip their JavaScript toggles
        // until the first load.
        webView.loadUrl("file:///android_asset/network.html");
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginsEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Retry from the empty-state view reruns the whole load.
     */
    @Override
    public void onBtnClick() {
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        lastTitle = arguments.getString(LASTTITLE);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.slide_layout, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroy() {
        // The null check prevents a second teardown, because the field is cleared at the end.
        if (webView != null) {
            Log.e(TAG, "onDestroy: destroy webView");
            // Loading an empty page first stops the current content before the view is destroyed.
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
            //让JavaScript可用
            settings.setJavaScriptEnabled(true);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, "onStop: ");
        if (settings != null) {
            Log.e(TAG, "onStop: setJavaScriptEnabled false");
            //让JavaScript禁用
            settings.setJavaScriptEnabled(false);
        }
    }
}
