/*
 * Shows the progress of one telemedicine case as a row of stages, numbered 0 to 8, lighting each
 * stage the case has reached and greying out the rest. initData reads the case name, token, login
 * credentials and case JSON from stored config and parses the case; initView binds the views and
 * ends by calling setEvent, which draws each stage and wires every reached stage to open its
 * detail fragment. Both run on every onResume, so the screen is rebuilt from config each time it
 * comes back to the front. Pulling to refresh, or selecting tab 0, logs in again through
 * LoginTask; on success a CodeEvent makes onUpdateFinishEvent re-read config and redraw. Network
 * state switches the header and case-name line between a connected and a disconnected look.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.telemed.R;
import com.valtavan.telemed.event.IndexEvent;
import com.valtavan.telemed.api.LoginTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.util.NetworkUtils;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Expert;
import com.valtavan.telemed.service.DeviceTokenService;
import com.valtavan.telemed.ui.MyApplication;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.ui.view.SquareImageView;
import com.valtavan.telemed.event.CodeEvent;
import com.valtavan.telemed.event.ProgressVisibilityEvent;
import com.valtavan.telemed.image.LoadingImageListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProcedureFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ProcedureFragment";
    /**
     * Case identifier from config; shown in the case-name line, used as the local folder name and
     * passed into every report, slide and URL built below.
     */
    private String caseName;
    /**
     * Token appended to report and image URLs and handed to the hospital and expert fragments.
     */
    private String userToken;
    /**
     * phone and password are re-read on each initData and passed, in that order, to LoginTask on
     * refresh.
     */
    private String phone;
    private String password;
    /**
     * Raw JSON stored under the "case" key; initData parses it into caseInfo.
     */
    private String cases;
    /**
     * Localized R.string.process text set in initView and passed to every fragment opened from
     * here; the connectivity code sets literal titles instead.
     */
    private String title;
    private Activity activity;
    private View view;
    private Header header;

    /**
     * Banner shown only in the disconnected look.
     */
    private LinearLayout noConnImageLayout;

    private SwipeRefreshLayout mRefreshLayout;

    //页面组件
    private TextView caseNameText;
    private TextView text0;
    private TextView vPreregisterTime;
    private TextView registeredtime;
    /**
     * click0 to click7 are the tappable rows for stages 0 to 7; setEvent gives reached rows a
     * selector background and a listener, and turns the rest white and unclickable.
     */
    private LinearLayout click1;
    private LinearLayout click2;
    private LinearLayout click3;
    private LinearLayout click4;
    private LinearLayout click5;
    private LinearLayout click6;
    private LinearLayout click7;
    private LinearLayout click0;
    /**
     * Timestamp labels per stage: the formatted time once the stage is reached, otherwise 未完成.
     */
    private TextView uploadedtime;
    private TextView translatedtime;
    private TextView senttime;
    private TextView assignedtime;
    private TextView reviewedtime;
    private TextView e2ctranslatedtime;
    private ImageView image0_0;
    private ImageView image0_1;
    private ImageView image0_2;
    private ImageView image1;
    private ImageView imageView2;
    private ImageView image2;
    private ImageView image3;
    private ImageView report1;
    private ImageView report2;
    private ImageView report3;
    private ImageView image4;
    private ImageView slide;
    private ImageView hospital;
    private ImageView image5;
    /**
     * portrait and doctor swap: portrait holds the loaded expert photo, doctor is the grey
     * placeholder made visible before step 5.
     */
    private SquareImageView portrait;
    private ImageView doctor;
    private ImageView image6;
    private ImageView image7;


    /**
     * Parsed case whose getCaseStep decides which stages setEvent enables. Listeners read this
     * field when tapped, so they see whichever instance the latest initData stored.
     */
    private Case caseInfo;
    private Expert reviewer;
    /**
     * Same pattern as the Gson date format in initData, so times are shown in the layout they were
     * parsed with.
     */
    private SimpleDateFormat sdf;

    /**
     * origin, lang, pdfUrl and pdfName are overwritten by each stage setEvent falls through, so
     * after a call they hold the lowest stage's values: stage 1 (cn, cn) whenever the step is 1 or
     * more.
     */
    private String origin;
    private String lang;
    private String pdfUrl;
    private String pdfName;
    private ImageLoader mImageLoader;

    /**
     * The arguments bundle is empty; all data comes from config in initData.
     */
    public static ProcedureFragment newInstance() {
        Bundle args = new Bundle();
        ProcedureFragment fragment = new ProcedureFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shown instead of opening a US report when the US hospital id has the prefix tested in
     * setEvent; the negative button has no listener, so it only closes the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("会诊报告已出,请至国内就诊医院获取会诊报告")
                .setNegativeButton("取消", null)
                .show();
    }

    public void initData() {

        // Every key defaults to an empty string, and the casts assume each stored value is a
        // String.
        caseName = (String) ConfigUtils.getConfig(getContext(), "caseName", "");
        userToken = (String) ConfigUtils.getConfig(getContext(), "userToken", "");
        phone = (String) ConfigUtils.getConfig(getContext(), "phone", "");
        password = (String) ConfigUtils.getConfig(getContext(), "password", "");
        // Uses the activity field, so initData depends on onCreateView having set it first.
        cases = (String) ConfigUtils.getConfig(activity, "case", "");

        // The date pattern must match how the stored JSON writes its time fields, or those fields
        // fail to parse.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        caseInfo = gson.fromJson(cases, new TypeToken<Case>() {
        }.getType());
    }

    /**
     * Rebinds every view, builds a fresh Header and ends with setEvent, so it both wires and
     * draws; since onResume calls it each time, it runs again on the same inflated view rather
     * than once.
     */
    public void initView(View v) {
        mImageLoader = ImageLoader.getInstance();
        Log.e("cacheDir",getContext().getExternalCacheDir().getPath());

        title = activity.getResources().getString(R.string.process);
        header = new Header(v);
        header.setLeftButtonEnable(false);
        header.setTitle(title);

        caseNameText = (TextView) v.findViewById(R.id.process_casename);
        caseNameText.setText("病例编号：" + caseName);

        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // This fragment is the listener, so a pull gesture calls onRefresh.
        mRefreshLayout.setOnRefreshListener(this);

        noConnImageLayout= (LinearLayout) v.findViewById(R.id.noConnImageLayout);

        //获取页面组件
        click0 = (LinearLayout) v.findViewById(R.id.click0);
        image0_0 = (ImageView) v.findViewById(R.id.image0_0);
        image0_1 = (ImageView) v.findViewById(R.id.image0_1);
        image0_2 = (ImageView) v.findViewById(R.id.image0_2);
        text0 = (TextView) v.findViewById(R.id.text0);
        vPreregisterTime = (TextView) v.findViewById(R.id.vPreregisterTime);
        report1 = (ImageView) v.findViewById(R.id.report1);
        report2 = (ImageView) v.findViewById(R.id.report2);
        report3 = (ImageView) v.findViewById(R.id.report3);
        image1 = (ImageView) v.findViewById(R.id.image1);
        imageView2 = (ImageView) v.findViewById(R.id.imageView2);
        image2 = (ImageView) v.findViewById(R.id.image2);
        image3 = (ImageView) v.findViewById(R.id.image3);
        image4 = (ImageView) v.findViewById(R.id.image4);
        image5 = (ImageView) v.findViewById(R.id.image5);
        image6 = (ImageView) v.findViewById(R.id.image6);
        image7 = (ImageView) v.findViewById(R.id.image7);
        click1 = (LinearLayout) v.findViewById(R.id.click1);
        click2 = (LinearLayout) v.findViewById(R.id.click2);
        click3 = (LinearLayout) v.findViewById(R.id.click3);
        click4 = (LinearLayout) v.findViewById(R.id.click4);
        click5 = (LinearLayout) v.findViewById(R.id.click5);
        click6 = (LinearLayout) v.findViewById(R.id.click6);
        click7 = (LinearLayout) v.findViewById(R.id.click7);
        registeredtime = (TextView) v.findViewById(R.id.registeredtime);
        uploadedtime = (TextView) v.findViewById(R.id.uploadedtime);
        translatedtime = (TextView) v.findViewById(R.id.translatedtime);
        senttime = (TextView) v.findViewById(R.id.senttime);
        assignedtime = (TextView) v.findViewById(R.id.assignedtime);
        reviewedtime = (TextView) v.findViewById(R.id.reviewedtime);
        e2ctranslatedtime = (TextView) v.findViewById(R.id.e2ctranslatedtime);
        portrait = (SquareImageView) v.findViewById(R.id.expert);
        doctor = (ImageView) v.findViewById(R.id.doctor);
        slide = (ImageView) v.findViewById(R.id.slide);
        hospital = (ImageView) v.findViewById(R.id.hospital);

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //启动设备token服务
        String devIdCache = ((MyApplication)getActivity().getApplication()).getDevIdCache();
        // The token service starts only when the application holds a cached device id; because
        // initView runs on every resume, startService is issued on each resume too.
        if(devIdCache!=null) {
            Log.i("regID",devIdCache);
            Intent intent = new Intent(getContext(), DeviceTokenService.class);
            getActivity().startService(intent);
        }

        // Drawing must come last, since setEvent writes to every view and to sdf bound above.
        setEvent();
    }

    /**
     * Mirrors the connectivity block at the end of setEvent but follows the event's visible flag
     * instead of a live network check; change both together to keep the two looks identical.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCaseUIEvent(ProgressVisibilityEvent progressVisibility) {
        Log.e(TAG, "onChangeCaseUIEvent");
        if(progressVisibility.visible){
            header.setTitle("流程");
            noConnImageLayout.setVisibility(View.GONE);
            caseNameText.setGravity(Gravity.CENTER);
            caseNameText.setText("病例编号：" + caseName);
            caseNameText.setOnClickListener(null);
        }else{
            //断开模式
            header.setTitle("流程（未连接）");
            noConnImageLayout.setVisibility(View.VISIBLE);
            caseNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            caseNameText.setText("网络连接不可用");
            // In the disconnected look the case-name line becomes a link to NoConnectFragment; the
            // connected branch clears it again with a null listener.
            caseNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(NoConnectFragment.newInstance(title));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.procedure_layout, container, false);
        // _mActivity comes from BaseFragment; stored before onResume so initData can read config
        // through it.
        activity = _mActivity;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending OkGo requests tagged with this fragment instance when its view is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        Log.e(TAG, "onDestroyView");
    }

    /**
     * Logs in again with the stored phone and password. On success it posts CodeEvent(0), the type
     * onUpdateFinishEvent subscribes to, and clears the launcher badge and stored badgeCount; on
     * failure it toasts the returned message or 更新失败. The caseInfo parameter shadows the field and
     * is not read here.
     */
    @Override
    public void onRefresh() {
        Log.e(TAG, "onRefresh");
        new LoginTask(getActivity()) {
            @Override
            public void onLoginFinished(boolean isSuccessful, Case caseInfo, String errorMsg) {
                if (isSuccessful) {
                    EventBus.getDefault().post(new CodeEvent(0));
                    ShortcutBadger.removeCount(ProcedureFragment.this.getContext());
                    ConfigUtils.removeConfig(ProcedureFragment.this.getContext(), "badgeCount");
                } else {
                    if(errorMsg != null)
                        Toast.makeText(ProcedureFragment.this.getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ProcedureFragment.this.getActivity(), "更新失败", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(phone, password);

        // The spinner stops after a fixed 2500 ms whether or not the login has finished.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // Order matters: initData must fill caseInfo and caseName before initView reaches
        // setEvent.
        initData();
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelectedEvent(IndexEvent indexEvent) {
        Log.e(TAG, "onTabSelectedEvent: ");
        // Only tab index 0 triggers an update. Calling setRefreshing(true) does not invoke the
        // refresh listener, so onRefresh is called directly after showing the spinner.
        if (indexEvent.index == 0) {
            //自动更新一次case
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishEvent(CodeEvent codeEvent) {

        Log.e(TAG, "更新UI");
        initData();
        setEvent();

        Log.e(TAG,caseInfo.status);
        Log.e(TAG,caseInfo.getCaseStep() + "");
    }

    /**
     * The switch has no breaks, so it enters at the current step and falls through every lower
     * case, enabling each reached stage; the if blocks after it grey out every stage above the
     * step. Example: step 4 runs cases 4, 3, 2, 1 and 0, then the blocks for < 5 and < 8 grey
     * stages 5 to 7. A step outside 0 to 8 matches no case.
     */
    public void setEvent() {
        //创建病例文件夹
        File externalFilesDir = getContext().getExternalFilesDir("");
        String path = externalFilesDir.getPath();
        String path2 = path + "/" + caseName;
        File file2 = new File(path2);
        if (!file2.exists()) {
            file2.mkdir();
        }


        switch (caseInfo.getCaseStep()) {
            // Step 8 is the only entry that enables stages 6 and 7, the US review reports in
            // Chinese and English.
            case 8:
                //取中文评估报告(E2C)
                report3.setImageResource(R.drawable.ch);
                image7.setImageResource(R.drawable.head7);
                e2ctranslatedtime.setText(sdf.format(caseInfo.e2c_translated_time));

                origin = "us";
                lang = "cn";

                pdfUrl = Const.url + Const.getReport + "?caseName=" + caseName + "&origin=" + origin + "&lang=" + lang + "&userToken=" + userToken;
                pdfName = caseName + "_" + origin + "_" + lang + ".temp";

                click7.setBackgroundResource(R.drawable.click_selector);
                click7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at tap time: for a US hospital id with this prefix the dialog
                        // replaces the report view.
                        if (caseInfo.hospital_us.hospital_id.startsWith("Johns.Hopkins")) {
                            showDialog();
                        } else {
                            start(CaseReportFragment.newInstance(caseName, "us", "cn", title));
                        }
                    }
                });

                //取英文评估报告
                report2.setImageResource(R.drawable.en);
                image6.setImageResource(R.drawable.head5);
                reviewedtime.setText(sdf.format(caseInfo.reviewed_time));

                origin = "us";
                lang = "en";

                pdfUrl = Const.url + Const.getReport + "?caseName=" + caseName + "&origin=" + origin + "&lang=" + lang + "&userToken=" + userToken;
                pdfName = caseName + "_" + origin + "_" + lang + ".temp";

                click6.setBackgroundResource(R.drawable.click_selector);

                // For such hospitals the stage 6 and 7 icons go back to grey after being lit
                // above, so this block must stay after those calls; the rows stay tappable and
                // open the dialog.
                if (caseInfo.hospital_us.hospital_id.startsWith("Johns.Hopkins")) {
                    report3.setImageResource(R.drawable.ch2);
                    image7.setImageResource(R.drawable.head7_gray);
                    report2.setImageResource(R.drawable.en2);
                    image6.setImageResource(R.drawable.head5_grey);
                }

                click6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (caseInfo.hospital_us.hospital_id.startsWith("Johns.Hopkins")) {
                            showDialog();
                        } else {
                            start(CaseReportFragment.newInstance(caseName, "us", "en", title));
                        }
                    }
                });
            // Steps 5, 6 and 7 share one entry: each enables stage 5, the assigned expert, and
            // nothing above it.
            case 7:
            case 6:
            case 5:
                // Expects a reviewer once step 5 is reached; the same reviewer is passed to the
                // expert fragment on tap.
                reviewer = caseInfo.reviewer;

                String username = reviewer.username;

                image5.setImageResource(R.drawable.head4);
                assignedtime.setText(sdf.format(caseInfo.assigned_time));
                // Photo URL combines the US hospital id and the reviewer's username as query
                // parameters.
                String address = Const.url + Const.getExpertImage + "?HospitalID=" + caseInfo.hospital_us.hospital_id + "&expertName=" + username;

                mImageLoader.displayImage(address, portrait, new LoadingImageListener(doctor, portrait));
                click5.setBackgroundResource(R.drawable.click_selector);
                click5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(ExpertIntrFragment.newInstance(caseInfo.hospital_us.hospital_id, userToken, title, reviewer));
                    }
                });
            // Stage 4 opens HospitalFragment with the case's US hospital and a true flag.
            case 4:
                hospital.setImageResource(R.drawable.defaulthospital);
                image4.setImageResource(R.drawable.head3);
                senttime.setText(sdf.format(caseInfo.sent_time));
                click4.setBackgroundResource(R.drawable.click_selector);
                click4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(HospitalFragment.newInstance(userToken, title, true, caseInfo.hospital_us));
                    }
                });
            // Stage 3 offers the translated report, origin cn and lang en.
            case 3:
                //取英文报告
                report1.setImageResource(R.drawable.en);
                image3.setImageResource(R.drawable.head2);
                translatedtime.setText(sdf.format(caseInfo.translated_time));

                origin = "cn";
                lang = "en";

                pdfUrl = Const.url + Const.getReport + "?caseName=" + caseName + "&origin=" + origin + "&lang=" + lang + "&userToken=" + userToken;
                pdfName = caseName + "_" + origin + "_" + lang + ".temp";

                click3.setBackgroundResource(R.drawable.click_selector);
                click3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(CaseReportFragment.newInstance(caseName, "cn", "en", title));
                    }
                });
            // Stage 2 opens the case slides.
            case 2:
                //看幻灯
                slide.setImageResource(R.drawable.defaultslide);
                image2.setImageResource(R.drawable.head1);
                uploadedtime.setText(sdf.format(caseInfo.uploaded_time));
                click2.setBackgroundResource(R.drawable.click_selector);
                click2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(SlidesFragment.newInstance(caseName,title));
                    }
                });
            // Stage 1 offers the original Chinese report; its origin and lang assignment is the
            // last one reached for every step from 1 up, so it sets the final pdfUrl and pdfName.
            case 1:
                //取中文报告
                image1.setImageResource(R.drawable.head0);
                imageView2.setImageResource(R.drawable.ch);
                registeredtime.setText(sdf.format(caseInfo.registered_time));

                origin = "cn";
                lang = "cn";

                pdfUrl = Const.url + Const.getReport + "?caseName=" + caseName + "&origin=" + origin + "&lang=" + lang + "&userToken=" + userToken;
                pdfName = caseName + "_" + origin + "_" + lang + ".temp";

                click1.setBackgroundResource(R.drawable.click_selector);
                click1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(CaseReportFragment.newInstance(caseName, "cn", "cn", title));
                    }
                });
            // Every valid step ends here, so stage 0 is always enabled and opens the payment
            // fragment; no grey block below covers it.
            case 0:
                image0_1.setVisibility(View.VISIBLE);
                image0_2.setVisibility(View.VISIBLE);
                vPreregisterTime.setText(sdf.format(caseInfo.preregister_time));
                click0.setBackgroundResource(R.drawable.click_selector);
                click0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(PayFragment.newInstance());
                    }
                });
        }

        // Each block below gives a stage above the step its grey icon, 未完成 text, white background
        // and no clicks; setClickable(false) is needed because setting a listener makes a view
        // clickable.
        if (caseInfo.getCaseStep() < 1) {
            image1.setImageResource(R.drawable.head0_grey);
            imageView2.setImageResource(R.drawable.ch2);
            registeredtime.setText("未完成");
            click1.setBackgroundResource(R.color.white);
            click1.setClickable(false);
        }

        if (caseInfo.getCaseStep() < 2) {
            slide.setImageResource(R.drawable.defaultslide_gray);
            image2.setImageResource(R.drawable.head1_grey);
            uploadedtime.setText("未完成");
            click2.setBackgroundResource(R.color.white);
            click2.setClickable(false);
        }

        if (caseInfo.getCaseStep() < 3) {
            report1.setImageResource(R.drawable.en2);
            image3.setImageResource(R.drawable.head2_grey);
            translatedtime.setText("未完成");
            click3.setBackgroundResource(R.color.white);
            click3.setClickable(false);
        }

        if (caseInfo.getCaseStep() < 4) {
            hospital.setImageResource(R.drawable.defaulthospital_gray);
            image4.setImageResource(R.drawable.head3_grey);
            senttime.setText("未完成");
            click4.setBackgroundResource(R.color.white);
            click4.setClickable(false);
        }

        // Before step 5 the grey doctor placeholder replaces the expert portrait.
        if (caseInfo.getCaseStep() < 5) {
            doctor.setVisibility(View.VISIBLE);//灰色医生显示为可见
            portrait.setVisibility(View.GONE);//隐藏黑色头像
            image5.setImageResource(R.drawable.head4_grey);
            assignedtime.setText("未完成");
            click5.setBackgroundResource(R.color.white);
            click5.setClickable(false);
        }

        // Stages 6 and 7 are both greyed for any step below 8, so steps 5 to 7 light the expert
        // stage but neither US report.
        if (caseInfo.getCaseStep() < 8) {
            report2.setImageResource(R.drawable.en2);
            image6.setImageResource(R.drawable.head5_grey);
            reviewedtime.setText("未完成");
            click6.setBackgroundResource(R.color.white);
            click6.setClickable(false);
            report3.setImageResource(R.drawable.ch2);
            image7.setImageResource(R.drawable.head7_gray);
            e2ctranslatedtime.setText("未完成");
            click7.setBackgroundResource(R.color.white);
            click7.setClickable(false);
        }

        Log.e(TAG, "isNetworkConnected: " + NetworkUtils.isNetworkAvailable(getContext()));

        // Evaluated on every setEvent call, so each redraw also resets the connected or
        // disconnected look from the current network state.
        if(NetworkUtils.isNetworkAvailable(getContext())){
            header.setTitle("流程");
            noConnImageLayout.setVisibility(View.GONE);
            caseNameText.setGravity(Gravity.CENTER);
            caseNameText.setText("病例编号：" + caseName);
            caseNameText.setOnClickListener(null);
        }else{
            noConnImageLayout.setVisibility(View.VISIBLE);
            header.setTitle("流程（未连接）");
            caseNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            caseNameText.setText("网络连接不可用");
            caseNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(NoConnectFragment.newInstance(title));
                }
            });
        }
    }
}
