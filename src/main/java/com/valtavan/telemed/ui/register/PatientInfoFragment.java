/*
 * Shows the details of a consultation that has just been verified and lets the user go on to the
 * agreement screen. newInstance packs the case name, verify code, Case object and charging mode
 * into the arguments, onCreate unpacks them, and onResume draws them into the views. Only the name
 * and code are carried forward to AgreementFragment.
 */
package com.valtavan.telemed.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.ui.view.CaseView;
import com.valtavan.telemed.ui.view.Header;

public class PatientInfoFragment extends BaseFragment {

    private static final String TAG = "PatientInfoFragment";

    private View rootView;
    private TextView vCaseName;
    private CaseView vCaseView;
    private Button vNextBtn;

    private String caseName;
    private String caseVerifyCode;
    private Case caseInfo;
    private String chargingMode;

    /**
     * The Case is stored with putSerializable, so it must stay Serializable; the keys written here
     * must match those read in onCreate.
     */
    public static PatientInfoFragment newInstance(String caseName, String caseVerifyCode, Case caseInfo, String chargingMode) {

        PatientInfoFragment patientInfoFragment = new PatientInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("caseName", caseName);
        bundle.putString("caseVerifyCode", caseVerifyCode);
        bundle.putSerializable("case", caseInfo);
        bundle.putString("charging_mode", chargingMode);
        patientInfoFragment.setArguments(bundle);
        return patientInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.caseName = bundle.getString("caseName");
        this.caseVerifyCode = bundle.getString("caseVerifyCode");
        this.caseInfo = (Case) bundle.getSerializable("case");
        this.chargingMode = bundle.getString("charging_mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_patient_info, container, false);
        Header header = new Header(rootView);
        header.setTitle("会诊信息验证");
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        vCaseName = (TextView) rootView.findViewById(R.id.vCaseName);
        vCaseView = (CaseView) rootView.findViewById(R.id.vCaseView);
        vNextBtn = (Button) rootView.findViewById(R.id.vNextBtn);
        vNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name and verify code go forward; the Case and charging mode are not
                // passed on.
                start(AgreementFragment.newInstance(caseName, caseVerifyCode));
            }
        });

        return attachToSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no Case in the arguments the views are left as inflated. They are refilled on every
        // resume, for example after returning from the agreement screen.
        if (caseInfo != null) {
            vCaseView.setCaseInfo(caseInfo, chargingMode);
            // The label is the fixed prefix followed by case_name from the Case, not the caseName
            // argument.
            vCaseName.setText("会诊编号:" + caseInfo.case_name);
        }
    }
}
