/*
 * Inflates a fixed case-summary layout into itself and fills its text fields from a Case entity.
 * The constructor looks up every child once; setCaseInfo then formats dates, gender, slide count
 * and amount into display text, and hides the amount row unless the platform is the app.
 */
package com.valtavan.telemed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.entity.Case;

import java.text.SimpleDateFormat;

public class CaseView extends LinearLayout {
    private TextView vName;
    private TextView vGender;
    private TextView vBirthday;
    private TextView vSubspecialty;
    private TextView vAmount;
    private TextView vLocalId;
    private TextView vSlideNum;
    private TextView vRegTime;
    private TextView vHospitalCN;
    private TextView vHospitalUS;
    private LinearLayout vAmountLayout;

    /**
     * Shared by all instances: sdf gives the birthday as year/month/day, and sdf1 gives the
     * preregistration time down to seconds.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_caseview, this);

        vName = (TextView) findViewById(R.id.vName);
        vGender = (TextView) findViewById(R.id.vGender);
        vBirthday = (TextView) findViewById(R.id.vBirthday);
        vSubspecialty = (TextView) findViewById(R.id.vSubspecialty);
        vAmount = (TextView) findViewById(R.id.vAmount);
        vLocalId  =(TextView) findViewById(R.id.vLocalId);
        vSlideNum = (TextView) findViewById(R.id.vSlideNum);
        vRegTime = (TextView) findViewById(R.id.vRegTime);
        vHospitalCN = (TextView) findViewById(R.id.vHospitalCN);
        vHospitalUS = (TextView) findViewById(R.id.vHospitalUS);
        vAmountLayout = (LinearLayout) findViewById(R.id.vAmountLayout);
    }

    public void setCaseInfo (Case info, String platform) {
        // Concatenating with an empty string turns a null name into the text null instead of
        // throwing.
        vName.setText(info.name+"");
        // Only a case-insensitive match of male gives the male label; any other value, including
        // null, shows the female label.
        if ("male".equalsIgnoreCase(info.gender)) {
            vGender.setText("男");
        } else {
            vGender.setText("女");
        }
        vBirthday.setText(sdf.format(info.birthday));
        vSubspecialty.setText(info.subspecialty_cnname+"");
        if ("app".equals(platform)) {
            vAmountLayout.setVisibility(View.VISIBLE);
            // The amount is shown with two decimals and the yuan unit, so 12.5 becomes 12.50 元.
            vAmount.setText(String.format("%.2f 元", info.amount));
        } else {
            vAmountLayout.setVisibility(View.GONE);
        }
        vLocalId.setText(info.local_caseID+"");
        vSlideNum.setText(String.format("%d 张",info.slideNum));
        vRegTime.setText(sdf1.format(info.preregister_time));
        vHospitalCN.setText(info.hospital_cn.fullname+"");
        // When there is no US hospital, the field is not touched and keeps whatever text it
        // already held.
        if (info.hospital_us != null) {
            vHospitalUS.setText(info.hospital_us.fullname+"");
        }
    }
}
