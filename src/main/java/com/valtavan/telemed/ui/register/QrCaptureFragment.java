/*
 * Runs a camera barcode scanner inside the fragment, reads a QR code holding a JSON case name and
 * verify code, verifies them with VerifyCaseAsyncTask, and on success opens the patient
 * information screen. The scan intent comes in through the arguments and configures one
 * ScanCapture, which initScanner creates once and then re-arms for each scan. A capture shuts the
 * manager down and hands the intent to scanResult. Its error and verification branches re-arm the
 * scanner, at once or after SCAN_DELAY through the shared Handler, so the user can scan again
 * after an error or after coming back.
 */
package com.valtavan.telemed.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.VerifyCaseAsyncTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.ui.scan.ScanCapture;
import com.valtavan.telemed.ui.view.Header;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QrCaptureFragment extends BaseFragment {

    private static final String TAG = "QrCaptureFragment";

    /**
     * Delay in milliseconds, 500, before the scanner is re-armed after a result, used with
     * handler.postDelayed.
     */
    private static final long SCAN_DELAY = 500;
    private ScanCapture captureManager = null;
    private DecoratedBarcodeView mDBV;

    private View rootView;
    private Intent mIntent;

    /**
     * Holds the delayed re-arm callbacks; onDestroy clears them so none runs after the fragment is
     * gone.
     */
    Handler handler = new Handler();

    /**
     * Creates the capture manager only on the first call, configured from the scan intent; later
     * calls reuse it and just start decoding and resume the camera again.
     */
    private void initScanner() {

        if (captureManager == null) {
            captureManager = new ScanCapture(getActivity(), mDBV) {
                @Override
                public void onCaptured(Intent result) {
                    // The capture manager is shut down before the result is handled so it delivers
                    // no more captures while the code is being verified.
                    captureManager.onDestroy();
                    scanResult(result);
                }
            };
            captureManager.initializeFromIntent(mIntent, null /* savedInstanceState */);
        }

        captureManager.decode();
        captureManager.onResume();

    }

    public static QrCaptureFragment newInstance(Intent intent) {
        QrCaptureFragment qrCaptureFragment = new QrCaptureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Intent", intent);
        qrCaptureFragment.setArguments(bundle);
        return qrCaptureFragment;
    }

    private void proc(String result) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.mIntent = (Intent)bundle.getParcelable("Intent");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qrscan_fragment, container, false);
        Header header = new Header(view);
        header.setTitle("扫描输入");
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mDBV = (DecoratedBarcodeView) view.findViewById(R.id.dbv_custom);
        // The barcode view must be looked up before initScanner, which hands it to the capture
        // manager.
        initScanner();
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        captureManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    private void scanResult(Intent result) {
        // The capture intent is parsed as if it were a successful activity result with the
        // integrator's own request code, so parseActivityResult accepts it.
        IntentResult scanResult =
                IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result);

        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                showInfo("二维码信息错误,请扫描正确的二维码");
                // A code with no readable contents re-arms the scanner at once, without the delay.
                initScanner();
            } else {
                String scanResultJson = scanResult.getContents();
                RegisterFragment.AppCaseInfo appCaseInfo = null;
                try {
                    // Malformed JSON throws, is logged and leaves appCaseInfo null, which falls to
                    // the error branch below.
                    appCaseInfo = new Gson().fromJson(scanResultJson, RegisterFragment.AppCaseInfo.class);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if (appCaseInfo != null) {
                    final String caseName = appCaseInfo.caseName;
                    final String caseVerifyCode = appCaseInfo.verifyCode;

                    new VerifyCaseAsyncTask(){
                        @Override
                        public void onResult(boolean success, Case caseInfo, String chargingMode, String errmsg) {
                            if (success) {
                                start(PatientInfoFragment.newInstance(caseName, caseVerifyCode, caseInfo, chargingMode));
                                // The scanner is re-armed after the delay so it is live again when
                                // the user comes back from the patient screen.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initScanner();
                                    }
                                }, SCAN_DELAY);

                            } else {
                                showInfo(errmsg);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initScanner();
                                    }
                                }, SCAN_DELAY);
                            }
                        }

                    }.execute(appCaseInfo.caseName, appCaseInfo.verifyCode);

                    // Decoding is paused while the verification request runs; the result callback
                    // re-arms it.
                    captureManager.onPause();
                } else {
                    showInfo("二维码信息错误");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initScanner();
                        }
                    }, SCAN_DELAY);
                }
            }
        }
    }

}
