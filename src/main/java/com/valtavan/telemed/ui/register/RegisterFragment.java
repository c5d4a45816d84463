/*
 * Collects a consultation number and a registration code, either typed into two fields or read
 * from a QR code, verifies them with VerifyCaseAsyncTask and, on success, opens the patient
 * information screen with the returned Case and charging mode. Typed input first passes a local
 * format check, and errors appear in one shared message area that any edit hides again. The QR
 * path asks for the camera permission through EasyPermissions and then starts QrCaptureFragment
 * with a scan intent, while onActivityResult handles scans delivered as activity results. The
 * entered values are kept in the caseName and caseVerifyCode fields, which the result callbacks
 * read.
 */
package com.valtavan.telemed.ui.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.VerifyCaseAsyncTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.ui.view.Header;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RegisterFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks{

    private static String TAG = "RegisterFragment";

    private View view;
    private EditTextWithClearView id, license;
    private LinearLayout sureRegButton;
    private LinearLayout vErrmsgLayout;
    private TextView vErrmsg;
    private LinearLayout vQrScanBtn;
    private Activity act;
    private String caseName;
    private String caseVerifyCode;

    private static final int RC_CAMERA_PERM = 122;

    /**
     * Set in onCreateView before initView, which reads the title string from it.
     */
    Resources res = null;

    /**
     * EasyPermissions calls this method again once the camera permission with this request code is
     * granted, so a tap that triggered the request still starts the scan.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    private void camera() {
        if (EasyPermissions.hasPermissions(this.getContext(), Manifest.permission.CAMERA)) {
            // only used to build the scan intent; the scan runs in QrCaptureFragment
            IntentIntegrator integrator = new IntentIntegrator(getActivity()) {
                // With startActivityForResult overridden to do nothing, the integrator never
                // launches a scanner activity itself.
                @Override
                protected void startActivityForResult(Intent intent, int code) {
                }
            };
            integrator.setCaptureActivity(QrCaptureFragment.class);

            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            integrator.setPrompt(act.getString(R.string.verify_case_scan_qrcode));
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);

            // The scan settings above travel inside this intent to QrCaptureFragment, which reads
            // it from its arguments.
            QrCaptureFragment qrCaptureFragment = QrCaptureFragment.newInstance(integrator.createScanIntent());
            start(qrCaptureFragment);
        } else {
            // If the user refuses, onPermissionsDenied handles the outcome.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * Checks in order and stops at the first failure: empty number, number not 16 to 20 ASCII
     * letters or digits, empty code, code not exactly six digits. For example, AB12 fails the
     * length rule and 12345 fails the six-digit rule. Only that failure's message is shown; on
     * success the area is left as it was, and callers hide it before calling.
     */
    private boolean inputIsCorrect() {
        boolean ret = false;
        String errmsg = null;
        if (TextUtils.isEmpty(caseName)) {
            errmsg = "请输入会诊编号";

        } else if (!Pattern.compile("^[a-zA-Z0-9]{16,20}$").matcher(caseName).matches()) {
            errmsg = "请输入正确的会诊编号";


        } else if (TextUtils.isEmpty(caseVerifyCode)) {
            errmsg = "请输入注册码";

        } else if (!Pattern.compile("^\\d{6}$").matcher(caseVerifyCode).matches()) {
            errmsg = "请输入正确的注册码";
        } else {
            ret = true;
        }

        if (!ret) {
            vErrmsgLayout.setVisibility(View.VISIBLE);
            vErrmsg.setText(errmsg);
        }

        return ret;
    }

    public static RegisterFragment newInstance() {
        Bundle bundle = new Bundle();
        RegisterFragment regFragment = new RegisterFragment();
        regFragment.setArguments(bundle);
        return regFragment;
    }

    public void initView(View view) {
        Header header = new Header(view);
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.setTitle(res.getString(R.string.registertitle1));
        vErrmsgLayout = (LinearLayout) view.findViewById(R.id.vErrmsgLayout);
        vErrmsg = (TextView) view.findViewById(R.id.vErrmsg);

        vErrmsgLayout.setVisibility(View.INVISIBLE);
        vErrmsg.setText("");

        id = (EditTextWithClearView) view.findViewById(R.id.edit_consid);
        id.setMode(EditTextWithClearView.Mode.text, getActivity().getResources().getInteger(R.integer.length_casename), "请输入会诊编号");

        // Any edit hides the error message, so an old error disappears as soon as the user changes
        // the input.
        id.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                vErrmsgLayout.setVisibility(View.INVISIBLE);
                vErrmsg.setText("");
            }
        });

        license = (EditTextWithClearView) view.findViewById(R.id.edit_license);
        license.setMode(EditTextWithClearView.Mode.number, getActivity().getResources().getInteger(R.integer.length_casecode), "请输入注册码");
        license.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                vErrmsgLayout.setVisibility(View.INVISIBLE);
                vErrmsg.setText("");
            }
        });

        sureRegButton = (LinearLayout) view.findViewById(R.id.vNextBtn);
        sureRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vErrmsgLayout.setVisibility(View.INVISIBLE);
                vErrmsg.setText("");

                // The values are read from the fields at tap time into the shared fields, which
                // both the validation and the result callback use.
                caseName = id.vEditText.getText().toString();
                caseVerifyCode = license.vEditText.getText().toString();

                if (inputIsCorrect()) {
                    // The button is disabled while the request runs to block duplicate submissions
                    // and is enabled again in onResult on either outcome.
                    sureRegButton.setEnabled(false);
                    showProgress();
                    new VerifyCaseAsyncTask(){
                        @Override
                        public void onResult(boolean success, Case caseInfo, String chargingMode, String errmsg) {
                            sureRegButton.setEnabled(true);
                            dismissProgress();
                            if (success) {
                                start(PatientInfoFragment.newInstance(caseName, caseVerifyCode, caseInfo, chargingMode));
                            } else {
                                // On failure the task's error message is shown in the same area as
                                // the format errors.
                                vErrmsgLayout.setVisibility(View.VISIBLE);
                                vErrmsg.setText(errmsg);
                            }
                        }

                    }.execute(caseName, caseVerifyCode);

                }
            }

        });

        vQrScanBtn = (LinearLayout) view.findViewById(R.id.vQrScanBtn);
        vQrScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the integrator's, which
        // sends the result to the else branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                //该页面以点击取消选项
                id.vEditText.setText("");
                license.vEditText.setText("");
            } else {
                String scanResultJson = scanResult.getContents();
                AppCaseInfo appCaseInfo = null;
                try {
                    appCaseInfo = new Gson().fromJson(scanResultJson, AppCaseInfo.class);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if (appCaseInfo != null) {
                    vErrmsgLayout.setVisibility(View.INVISIBLE);
                    vErrmsg.setText("");
                    // The scanned values fill both the visible fields and the shared fields, so
                    // the result callback and a later retry use them.
                    id.vEditText.setText(appCaseInfo.caseName);
                    license.vEditText.setText(appCaseInfo.verifyCode);
                    caseName = appCaseInfo.caseName;
                    caseVerifyCode = appCaseInfo.verifyCode;

                    // Unlike the button path, no format check runs and the button is not disabled
                    // during this request.
                    showProgress();
                    Log.d(TAG, "verify ca="+appCaseInfo.caseName);
                    new VerifyCaseAsyncTask(){
                        @Override
                        public void onResult(boolean success, Case caseInfo, String chargingMode, String errmsg) {
                            dismissProgress();
                            if (success) {
                                start(PatientInfoFragment.newInstance(caseName, caseVerifyCode, caseInfo, chargingMode));
                            } else {
                                vErrmsgLayout.setVisibility(View.VISIBLE);
                                vErrmsg.setText(errmsg);
                            }
                        }

                    }.execute(appCaseInfo.caseName, appCaseInfo.verifyCode);

                } else {
                    // JSON that did not parse leaves appCaseInfo null and ends here.
                    vErrmsgLayout.setVisibility(View.VISIBLE);
                    vErrmsg.setText("二维码信息错误");
                }
            }
        } else {
            // A result that is not a scan still clears both fields before being passed on to the
            // base class.
            id.vEditText.setText("");
            license.vEditText.setText("");
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.reg1, container, false);
        // act and res must be set before initView, which uses res for the title; camera later uses
        // act for the scan prompt.
        act = this._mActivity;
        res = getActivity().getResources();
        initView(this.view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only when the user has permanently refused is the settings dialog offered; an ordinary
        // denial does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.rationale_camera))
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun camera.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shape of the JSON in the QR code: Gson fills caseName and verifyCode from fields of the same
     * names. QrCaptureFragment parses with this class too.
     */
    public static class AppCaseInfo implements java.io.Serializable {
        public String caseName;
        public String verifyCode;
    }

}
