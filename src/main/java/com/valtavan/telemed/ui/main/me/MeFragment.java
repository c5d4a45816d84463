/*
 * Builds the "Me" profile page, showing the stored phone number and app version plus rows whose
 * taps all go through the shared listener `ocl`, which pushes child pages or opens a logout
 * dialog. The address row is tappable only when the stored patient address JSON yields an object
 * with a non-empty ship phone. `initAddr` re-checks this when the view is built and whenever an
 * "action.updateUI" broadcast arrives. `onCreate` reads the phone before `onCreateView` displays
 * it. Logging out deletes stored credential and case keys, starts `FirstActivity` and finishes the
 * host activity.
 */
package com.valtavan.telemed.ui.main.me;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.PatientAddress;
import com.valtavan.telemed.ui.FirstActivity;
import com.valtavan.telemed.ui.register.AgreementFragment;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ActivityLauncher;
import com.valtavan.telemed.util.AppUtils;
import com.valtavan.telemed.util.ConfigUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MeFragment extends BaseFragment{
    private static final String TAG = "MeFragment";
    private View rootView;
    private LinearLayout vAddrLayout;
    private ImageView vAddrImage;
    private LinearLayout vChangePwdLayout;
    private LinearLayout vAgreeLayout;//协议设置
    private LinearLayout vAboutLayout;  //关于我们
    private TextView vUsername;    //当前登录的用户名
    private Button vExitBtn; //退出按钮
    private String phone;
    private TextView vAppVersion;
    private PatientAddress pAddr = null;

    private UpdateUiReceiver broadcastReceiver;
    private TextView tvUser;
    private TextView tvPrivacy;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only runs while the view
     * fields that initAddr touches are set.
     */
    private class UpdateUiReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"更新UI");
            // Re-reads the stored address so the address row reflects any change saved elsewhere
            // before the broadcast.
            initAddr();
            // Resets the launcher badge to zero and drops the stored count as well, so both agree
            // after any UI refresh.
            ShortcutBadger.applyCount(context,0);
            ConfigUtils.removeConfig(context,"badgeCount");
        }
    }

    /**
     * 退出
     */
    private void exitApp() {
        // Only these five keys are removed; values such as phone and patient_address stay stored.
        ConfigUtils.removeConfig(_mActivity,"password");
        ConfigUtils.removeConfig(_mActivity,"userToken");
        ConfigUtils.removeConfig(_mActivity,"case");
        ConfigUtils.removeConfig(_mActivity,"caseName");
        ConfigUtils.removeConfig(_mActivity,"caseCount");
        ActivityLauncher.startActivity(getActivity(), FirstActivity.class);
        // Finishing the host activity takes it off the back stack, so Back from FirstActivity
        // cannot return to the logged-in pages.
        getActivity().finish();
    }

    private void initAddr(){
        // An absent key returns the empty default. Whenever parsing gives no object, or one
        // without ship_phone, the row is made inert below.
        String addrContent = (String) ConfigUtils.getConfig(getActivity(),"patient_address","");
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        pAddr = gson.fromJson(addrContent,PatientAddress.class);
        if(pAddr==null||TextUtils.isEmpty(pAddr.ship_phone)){
            vAddrImage.setVisibility(View.INVISIBLE);
            // Clearing the listener stops taps, and the plain white background removes the
            // pressed-state selector used in the active branch.
            vAddrLayout.setOnClickListener(null);
            vAddrLayout.setBackgroundResource(R.color.c_ffffff);
        }else{
            vAddrImage.setVisibility(View.VISIBLE);
            // Taps now reach the vAddrLayout case of ocl, which passes the parsed pAddr to
            // Address.
            vAddrLayout.setOnClickListener(ocl);
            vAddrLayout.setBackgroundResource(R.drawable.click_selector);
        }
    }

    public static MeFragment newInstance() {
        Bundle bundle = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示dialog
     */
    private void showDialog(){
        // Only the positive button logs out; a null listener on the negative button just lets the
        // dialog dismiss.
        new AlertDialog.Builder(getActivity())
                .setTitle("确认")
                .setMessage("您确定要退出登录吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                })
                .setNegativeButton("否",null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so it is ready when onCreateView sets vUsername. It is an empty string if
        // never saved.
        phone = (String) ConfigUtils.getConfig(getContext(),"phone","");

    }

    /**
     * Dispatches on the clicked view's id; an id with no case does nothing. The address case is
     * reachable only after initAddr attached this listener, so pAddr is non-null there.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.vAddrLayout:
                    //跳转到填写地址的页面
                    start(Address.newInstance(pAddr));
                    break;
                case R.id.vChangePwdLayout:
                    //修改密码
                    start(ChangePwdFragment.newInstance());
                    break;
                case R.id.vAgreeLayout:
                    //协议设置
                    start(AgreementFragment.newInstance("",""));
                    break;

                case R.id.vAboutLayout:
                    //关于我们
                    start(AbloutUS.newInstance());
                    break;
                case R.id.vExitBtn:
                    //退出
                    showDialog();
                    break;
                case R.id.tv_user: //用户服务协议
                    // Mode 1 makes PolicyFragment load the user service agreement page.
                    start(PolicyFragment.newInstance(1));
                    break;
                case R.id.tv_privacy: //隐私政策
                    // Mode 2 falls into PolicyFragment's non-1 branch and loads the privacy policy
                    // page.
                    start(PolicyFragment.newInstance(2));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.me_frg_layout,container,false);
        Header header = new Header(rootView);
        header.setTitle("我");
        // The left header button is disabled, so this page shows no back action.
        header.setLeftButtonEnable(false);
        vAddrLayout = (LinearLayout)rootView.findViewById(R.id.vAddrLayout);
        vAddrImage = (ImageView)rootView.findViewById(R.id.vAddrImage);
        vChangePwdLayout = (LinearLayout)rootView.findViewById(R.id.vChangePwdLayout);
        vChangePwdLayout.setOnClickListener(ocl);
        vAgreeLayout = (LinearLayout)rootView.findViewById(R.id.vAgreeLayout);
        vAgreeLayout.setOnClickListener(ocl);
        vAboutLayout = (LinearLayout)rootView.findViewById(R.id.vAboutLayout);
        vAboutLayout.setOnClickListener(ocl);
        vUsername = (TextView)rootView.findViewById(R.id.vUsername);
        vUsername.setText(phone);
        vExitBtn = (Button)rootView.findViewById(R.id.vExitBtn);
        vExitBtn.setOnClickListener(ocl);

        tvUser = (TextView)rootView.findViewById(R.id.tv_user);
        tvUser.setOnClickListener(ocl);

        tvPrivacy = (TextView)rootView.findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(ocl);
        // Must run after vAddrLayout and vAddrImage are looked up, since it changes both.
        initAddr();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.updateUI");

        broadcastReceiver = new UpdateUiReceiver();
        // Registered on the host activity, so onDestroyView must unregister this same instance.
        // Each view creation makes a fresh receiver to match.
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
        vAppVersion = (TextView)rootView.findViewById(R.id.vAppVersion);
        String version = AppUtils.getVersionName(getContext());
        // For example, app name "Care" and version "2.1" produce "Care V2.1".
        String versText = String.format("%s V%s",getContext().getString(R.string.app_name),version);
        vAppVersion.setText(versText);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the receiver is gone before the views it updates are torn down.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

}
