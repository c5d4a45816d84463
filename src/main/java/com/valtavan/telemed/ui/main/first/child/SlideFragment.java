/*
 * Shows one slide of a case as a web page inside an embedded WebView, under a header whose left
 * button goes back. onCreate builds the page address from the case name, the slide name and the
 * saved user token. onCreateView inflates the layout and calls initView, which sets up the header
 * and the empty-state view and then calls loadData. loadData puts the empty view into its loading
 * state, then either loads the page or, when no network is found, shows a failure message after a
 * delay; the empty view's retry button runs loadData again. JavaScript is switched off in onStop
 * and back on in onResume, and onDestroy tears the WebView down.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.ui.view.HHEmptyView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SlideFragment extends BaseFragment implements HHEmptyView.OnBtnClickListener{

    Header header = null;
    private static final String TAG = "SlideFragment";
    private static final String CASENAME = "caseName";
    private static final String SLIDENAME = "slideName";
    private static final String LASTTITLE = "lastTitle";
    /**
     * url is built once in onCreate and reused by every loadData call, including retries, so a
     * retry loads the same address with the same token.
     */
    private String caseName,slideName,url,userToken,lastTitle;
    private  WebView webView;
    /**
     * settings stays null until loadData reaches its online branch, which is why onResume and
     * onStop check it before use.
     */
    private WebSettings settings;
    private HHEmptyView emptyView;

    /**
     * onCreate reads the arguments back with these same keys, so the fragment must be made here;
     * without arguments getArguments returns null and onCreate fails.
     */
    public static SlideFragment newInstance(String caseName,String slideName,String lastTitle) {

        final Bundle args = new Bundle();
        args.putString(CASENAME, caseName);
        args.putString(SLIDENAME, slideName);
        args.putString(LASTTITLE, lastTitle);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //主要代码执行的地方
    public void initView(View view) {
        //header
        header = new Header(view);
        header.setTitle(slideName);
        header.title.setTextSize(16);
        header.title.getPaint().setFakeBoldText(false);
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.setLeftText("返回");
        webView = (WebView) view.findViewById(R.id.webView1);
        emptyView = (HHEmptyView) view.findViewById(R.id.hh_empty_view);
        // The empty view is bound to the WebView and gets this fragment as its button listener, so
        // its retry button reruns loadData through onBtnClick.
        emptyView.bindView(webView);
        View loadingView= _mActivity.getLayoutInflater().inflate(R.layout.loading_view, null);
        emptyView.setCustomLoadingView(loadingView);
        emptyView.setOnBtnClickListener(this);
        loadData();
    }
    /**
     * Returns true only when the activity is non-null and there is an active network that reports
     * itself available; a null activity or no active network gives false.
     */
    public boolean isNetworkConnected(Activity context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadData(){
        // The loading state is set first because each branch below ends by switching it to success
        // or to the failure message.
        emptyView.loading();
        if (isNetworkConnected(_mActivity)) {
            // A new client is installed on each call, so the failed flag starts out false again on
            // every retry.
            webView.setWebViewClient(new WebViewClient() {
                private boolean failed;

                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can still arrive after an error, and the flag keeps that
                    // error message from being replaced by the success state.
                    if (!failed) {
                        emptyView.success();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int i, String s, String s1) {
                    super.onReceivedError(view, i, s, s1);
                    failed = true;
                    emptyView.empty("网络连接失败");
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load, so a page with a bad certificate is
                    // not shown.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.v("TAG","url:"+url);
                    view.loadUrl(url);
                    return true;
                }
            });
            // the token is part of the query, so only the base address is logged
            Log.v("TAG","url:"+Const.url + Const.viewSlide);
            webView.loadUrl(url);
            settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setLoadWithOverviewMode(true);
        } else {
            // Offline, the failure message appears only after 2000 ms, so the loading view shows
            // briefly before the retry button is offered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyView.empty("网络连接失败");
                }
            },2000);

        }
    }

    @Override
    public void onBtnClick() {
        loadData();
    }

    /**
     * 接收fragment传来的参数
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        caseName = bundle.getString(CASENAME);
        slideName = bundle.getString(SLIDENAME);
        lastTitle = bundle.getString(LASTTITLE);
        userToken = (String) ConfigUtils.getConfig(getContext(), "userToken", "");
        // Uri.encode escapes each value, so a case name such as "A&B" becomes "A%26B" and cannot
        // start a new query parameter.
        url = Const.url + Const.viewSlide + "?caseName=" + Uri.encode(caseName) + "&slideName=" + Uri.encode(slideName) + "&userToken=" + Uri.encode(userToken);
    }

    //初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.slide_layout, container, false);
        initView(rootView);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            Log.e(TAG, "onDestroy: destroy webView");

            // The page is replaced with an empty document and its history cleared, then the view
            // is detached from its parent before destroy; nulling the field keeps this block from
            // running twice.
            webView.loadDataWithBaseURL(null, "","text/html","utf-8",null);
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
            //恢复js脚本的执行
            if (settings!=null){
                settings.setJavaScriptEnabled(true);
            }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
        //停止js脚本的执行，通过设置允许运行脚本为无效
        if (settings!=null){
            Log.e(TAG, "onStop: setJavaScriptEnabled false");
            settings.setJavaScriptEnabled(false);
        }


    }


}
