/*
 * Shows one case's progress screen: patient details, the domestic and US hospitals, the assigned
 * expert, and the case, slide and report entries. Each entry opens a detail fragment once the case
 * has reached its step. Each onResume, and each CodeEvent delivered on the main thread, runs
 * initData then initView. initData parses the case JSON saved in config, and initView binds the
 * views, fills the patient rows and ends with setEvent. setEvent enables entries through a
 * falling-through switch on the case step, then grays out what the step has not reached.
 */
package com.valtavan.telemed.ui.main.second.child;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.event.CodeEvent;
import com.valtavan.telemed.image.LoadingImageListener;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Expert;
import com.valtavan.telemed.entity.Hospital;
import com.valtavan.telemed.ui.main.first.child.CaseReportFragment;
import com.valtavan.telemed.ui.main.first.child.ExpertIntrFragment;
import com.valtavan.telemed.ui.main.first.child.HospitalFragment;
import com.valtavan.telemed.ui.main.first.child.SlidesFragment;
import com.valtavan.telemed.ui.view.CircleImageView;
import com.valtavan.telemed.ui.view.Header;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportFragment extends BaseFragment{
    private ImageLoader mImageLoader;

    private static final String TAG = "ReportFragment";

    /**
     * Label prefixes placed before the local case id, name, gender and birthday values in the
     * patient rows.
     */
    public static final String CASEID = "编号：";

    public static final String NAME = "姓名：";


    public static final String GENDER = "性别：";

    public static final String BOD = "生日：";

    private SupportFragment fragment;

    private TextView pname,pgender,page,plocalcaseid;

    private LinearLayout vViewerLayout;
    /**
     * Formats the birthday for display; a date of 5 March 1990 shows as 1990/03/05.
     */
    private SimpleDateFormat  sdf1 = new SimpleDateFormat("yyyy/MM/dd");
    String title;
    private String caseName;
    private String userToken;
    private Activity activity;
    private View view;
    private LinearLayout cnReport,enReport,usCnReport,usEnReport,cnHospital,usHospital;
    private Case caseInfo;
    private TextView mcid,usHospitalName,cnHospitalName,name,rsubspecialty,expertTitle;
    private ImageView ushp,doctor,imageView8,image2,image3,image1,cnhp;
    private RelativeLayout getExpert;

    private Hospital hospital_us;

    private Hospital hospital_cn;
    private Expert reviewer;
    private CircleImageView getSlides;
    private CircleImageView portrait;
    /**
     * The argument bundle is empty; the fragment reads its case from config rather than from
     * arguments.
     */
    public static ReportFragment newInstance() {
        Bundle args = new Bundle();
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Shown instead of opening a US report when the US hospital id has the prefix checked in
     * setEvent; its only button just dismisses it.
     */
    private void showDialog(){
        new AlertDialog.Builder(getActivity()).setMessage("会诊报告已出,请至国内就诊医院获取会诊报告")
                .setNegativeButton("取消",null)
                .show();
    }
    /**
     * Must run before initView, which dereferences caseInfo and the two hospitals. The case is
     * stored as a JSON string under "case", and its dates must match the yyyy-MM-dd HH:mm:ss
     * pattern, e.g. "1990-03-05 00:00:00", to parse. The user token read here is passed on to the
     * hospital and expert detail fragments.
     */
    public void initData(){
        String case_data= (String) ConfigUtils.getConfig(activity, "case", "");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        caseInfo = gson.fromJson(case_data, new TypeToken<Case>() {}.getType());
        // Hospitals and case name are cached in fields because the click listeners read them
        // later.
        hospital_us = caseInfo.hospital_us;
        hospital_cn = caseInfo.hospital_cn;
        caseName = caseInfo.case_name;
        userToken = (String) ConfigUtils.getConfig(activity, "userToken", "");
    }
    /**
     * Looks up every view again on each call and rewrites the patient rows, so repeated refreshes
     * show the latest parsed case.
     */
    public void initView(View view){
        mImageLoader = ImageLoader.getInstance();
        fragment = this;
        title = getActivity().getString(R.string.report);
        Header header = new Header(view);
        header.setTitle(title);
        // The left button is disabled because this fragment is loaded as the root of
        // SecondFragment's container.
        header.setLeftButtonEnable(false);

        mcid = (TextView) view.findViewById(R.id.report_mcid);
        pname = (TextView) view.findViewById(R.id.pname);
        pgender = (TextView) view.findViewById(R.id.pgender);
        page = (TextView) view.findViewById(R.id.page);
        plocalcaseid = (TextView) view.findViewById(R.id.plocalcaseid);
        usHospitalName = (TextView) view.findViewById(R.id.ushn);
        cnHospitalName = (TextView) view.findViewById(R.id.cnhn);

        name = (TextView) view.findViewById(R.id.ren);
        rsubspecialty = (TextView) view.findViewById(R.id.res);
        expertTitle = (TextView) view.findViewById(R.id.ret);

        cnHospital = (LinearLayout) view.findViewById(R.id.cnhospital);
        usHospital = (LinearLayout) view.findViewById(R.id.ushospital);
        getSlides = (CircleImageView) view.findViewById(R.id.getSlides);
        getExpert = (RelativeLayout) view.findViewById(R.id.getExpert);
        doctor = (ImageView) view.findViewById(R.id.portrait_gray);
        portrait = (CircleImageView) view.findViewById(R.id.portrait);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        imageView8 = (ImageView) view.findViewById(R.id.imageView8);
        ushp = (ImageView) view.findViewById(R.id.ushp);
        vViewerLayout = (LinearLayout) view.findViewById(R.id.vViewerLayout);
        cnhp = (ImageView) view.findViewById(R.id.cnhp);

        mcid.setText("病例编号："+caseInfo.case_name);
        pname.setText(NAME+caseInfo.name);
        pgender.setText(GENDER+Const.gender2c(caseInfo.gender));
        // format throws if the case has no birthday, so the JSON must carry one.
        page.setText(BOD + sdf1.format(caseInfo.birthday));
        plocalcaseid.setText(CASEID+caseInfo.local_caseID);

        cnReport = (LinearLayout) view.findViewById(R.id.cnreport);
        enReport = (LinearLayout) view.findViewById(R.id.enreport);
        usCnReport = (LinearLayout) view.findViewById(R.id.uscnreport);
        usEnReport = (LinearLayout) view.findViewById(R.id.usenreport);
        // setEvent uses the four report layouts looked up above, so it must stay after those
        // lookups.
        setEvent();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.report_layout, container, false);
        // The activity is kept because initData reads config through it; the view is kept so
        // onResume and the event handler can rebind it.
        activity = _mActivity;

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Data and views are rebuilt on every resume, so returning from a detail fragment shows
        // the case as currently saved.
        super.onResume();
        Log.e(TAG, "onResume: " );
        initData();
        initView(view);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishEvent(CodeEvent event) {
        Log.e(TAG, "更新UI" );
        initData();
        initView(view);
    }
    /**
     * 照片，有图显示彩色图片，并添加监听事件
     */
    public void setEvent(){
        // No case before case 0 ends in a break, so a case at step N runs its own block and every
        // lower one. Step 5, for example, shows the expert, the US hospital, the English case,
        // slides, the Chinese case and the domestic hospital. Steps 6 and 7 add nothing beyond
        // step 5. Steps outside 0 to 8 skip the switch, leaving only the checks after it.
        switch (caseInfo.getCaseStep()){
            case 8://有美国报告
                image3.setImageResource(R.drawable.ch);
                usCnReport.setBackgroundResource(R.drawable.click_selector);
                usCnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For hospital ids with this prefix, a dialog replaces opening the US
                        // Chinese report.
                        if(caseInfo.hospital_us.hospital_id.startsWith("Johns.Hopkins")){
                            showDialog();
                        }else {
                            start(CaseReportFragment.newInstance(caseName, "us", "cn", title));
                        }
                    }
                });
                image2.setImageResource(R.drawable.en);
                // With that prefix, both US report icons stay gray even at step 8, while the two
                // layouts still answer clicks with the dialog.
                if(caseInfo.hospital_us.hospital_id.startsWith("Johns.Hopkins")) {
                    image3.setImageResource(R.drawable.ch2);
                    image2.setImageResource(R.drawable.en2);
                }
                usEnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(caseInfo.hospital_us.hospital_id.startsWith("Johns.Hopkins")){
                            showDialog();
                        }else {
                            start(CaseReportFragment.newInstance(caseName, "us", "en", title));
                        }
                    }
                });
            case 7:
            case 6:
            case 5://有专家
                vViewerLayout.setVisibility(View.VISIBLE);
                reviewer = caseInfo.reviewer;
                name.setText(reviewer.full_name);
                rsubspecialty.setText("专业：" + reviewer.subspecialty2Cn());
                expertTitle.setText(reviewer.title);
                // The expert photo is requested from the server by US hospital id and the
                // reviewer's username, so reviewer must be non-null from step 5 upward.
                String imageUrl = Const.url + Const.getExpertImage + "?HospitalID=" + hospital_us.hospital_id + "&expertName=" + reviewer.username;
                mImageLoader.displayImage(imageUrl, portrait, new LoadingImageListener(doctor, portrait));
                getExpert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(ExpertIntrFragment.newInstance(hospital_us.hospital_id, userToken, title, reviewer));
                    }
                });
            case 4://转诊美国医院
                // hospital_us must be present from step 4 upward, since its name and the expert
                // URL both read it.
                usHospitalName.setText(hospital_us.fullname);
                ushp.setImageResource(R.drawable.defaulthospital);
                usHospital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(HospitalFragment.newInstance(userToken, title, true, hospital_us));
                    }
                });
            case 3://上传英文病例
                image1.setImageResource(R.drawable.en);
                enReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(CaseReportFragment.newInstance(caseName, "cn", "en", title));
                    }
                });
            case 2://上传切片
                getSlides.setImageResource(R.drawable.defaultslide);
                getSlides.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(SlidesFragment.newInstance(caseName, title));
                    }
                });
            case 1: //上传中文病例
                imageView8.setImageResource(R.drawable.ch);
                cnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(CaseReportFragment.newInstance(caseName, "cn", "cn", title));
                    }
                });
            // Every step from 0 to 8 reaches this block, so hospital_cn must be non-null for all
            // of them.
            case 0://有医院
                cnhp.setImageResource(R.drawable.defaulthospital);
                cnHospitalName.setText(hospital_cn.fullname);
                cnHospital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(HospitalFragment.newInstance(userToken, title, false,hospital_cn));
                    }
                });
                break;
            default:
                break;
        }
        // These checks reset the entries for steps not yet reached, using the same thresholds as
        // the case labels above. For step 3, the checks below 4, 5 and 8 gray the US hospital,
        // hide the expert section and gray both US reports.
        if(caseInfo.getCaseStep()<1) {
            imageView8.setImageResource(R.drawable.ch2);
            cnReport.setBackgroundResource(R.color.white);
            cnReport.setClickable(false);
        }
        if(caseInfo.getCaseStep()<2) {
            getSlides.setImageResource(R.drawable.defaultslide_gray);

            getSlides.setClickable(false);
        }
        if(caseInfo.getCaseStep()<3) {
            image1.setImageResource(R.drawable.en2);
            enReport.setBackgroundResource(R.color.white);
            enReport.setClickable(false);
        }
        if(caseInfo.getCaseStep()<4) {
            ushp.setImageResource(R.drawable.defaulthospital_gray);
            usHospitalName.setText("美国医院");
            // This clears clickability on the icon, while the listener set from step 4 upward sits
            // on the usHospital layout.
            ushp.setClickable(false);
        }
        if(caseInfo.getCaseStep()<5) {
            vViewerLayout.setVisibility(View.GONE);
            doctor.setVisibility(View.VISIBLE);
            portrait.setVisibility(View.GONE);
        }
        // Steps 5 to 7 have an expert but no US report, so both US report entries stay gray and
        // unclickable.
        if(caseInfo.getCaseStep()<8) {
            image2.setImageResource(R.drawable.en2);
            usEnReport.setBackgroundResource(R.color.white);
            usEnReport.setClickable(false);
            image3.setImageResource(R.drawable.ch2);
            usCnReport.setBackgroundResource(R.color.white);
            usCnReport.setClickable(false);
        }
    }
}
