/*
 * Shows the service agreement, bundled as a local HTML asset, in a WebView under a back header,
 * and can let the user continue to the next registration step. The case name and verify code
 * arrive as fragment arguments and are read in onCreate. The next button passes both unchanged to
 * RegisterFragment2. The page is loaded again on every resume, with a progress dialog shown until
 * the page finishes loading.
 */
package com.valtavan.telemed.ui.register;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.ui.view.Header;

public class AgreementFragment extends BaseFragment {

    private static final String TAG = "AgreementFragment";

    private View rootView;
    private WebView vWebView;
    private String caseName;
    private String caseVerifyCode;
    private Button vNextBtn;

    /**
     * Stores both values under the keys CASENAME and CASEVERIFYCODE, which onCreate reads back, so
     * the keys must match on both sides.
     */
    public static AgreementFragment newInstance(String caseName, String caseVerifyCode) {
        Bundle bundle = new Bundle();
        bundle.putString("CASENAME", caseName);
        bundle.putString("CASEVERIFYCODE", caseVerifyCode);
        AgreementFragment agreementFragment = new AgreementFragment();
        agreementFragment.setArguments(bundle);
        return agreementFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.caseName = bundle.getString("CASENAME");
        this.caseVerifyCode = bundle.getString("CASEVERIFYCODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_agreement, container, false);
        Header header = new Header(rootView);
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        header.setTitle("安和用户服务协议");

        vWebView = (WebView) rootView.findViewById(R.id.vWebView);

        vNextBtn = (Button) rootView.findViewById(R.id.vNextBtn);
        // an empty case name means the agreement is only shown, with no next step
        if (caseName != null && caseName.length() == 0) {
            vNextBtn.setVisibility(View.GONE);
        } else {
            vNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(RegisterFragment2.newInstance(caseName, caseVerifyCode));
                }
            });
        }

        return attachToSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgress("加载中...");
        // The client is set before loadUrl so its callbacks see this load; onPageFinished is what
        // closes the progress dialog opened just above.
        vWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request instead of letting the load go on.
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked in the page open in this same WebView; returning true tells the
                // WebView the URL was handled here.
                view.loadUrl(url);
                return true;
            }

        });

        vWebView.loadUrl("file:///android_asset/agree.html");
    }

}
