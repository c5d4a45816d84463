/*
 * Base for swipe-back fragments that shows HUD dialogs for progress, errors, success and info, and
 * listens for network changes. It hides the progress-style HUD when paused or when a
 * ProgressPercentEvent arrives. The connectivity receiver lives from onCreate to onDestroy and the
 * EventBus subscription from onStart to onStop, so each registration is undone in the matching
 * lifecycle callback.
 */
package com.valtavan.telemed.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.valtavan.telemed.event.ProgressPercentEvent;
import com.valtavan.telemed.receiver.NetBroadcastReceiver;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends SwipeBackFragment {

    private static final String TAG = "BaseFragment";

    /**
     * Holds only the latest progress, error or success HUD. Each show call replaces it, so
     * dismissProgress reaches only the most recent one.
     */
    private SVProgressHUD dialog = null;

    private Context ctx = null;

    /**
     * Kept apart from dialog, so dismissProgress never hides an info tip; only dismissInfo does.
     */
    private SVProgressHUD infoTips = null;

    protected void dismissImmediately() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissImmediately();
        }
    }

    protected void dismissInfo() {
        if (infoTips != null) {
            infoTips.dismiss();
        }
    }

    protected void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 隐藏输入法
     */
    protected void hideInputMethod() {
        // Needs the fragment attached to an activity, since it reads that activity's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    NetBroadcastReceiver netBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Uses the fragment's context, so this must run while attached; onDestroy unregisters the
        // same receiver instance.
        getContext().registerReceiver(netBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(netBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any progress, error or success HUD still showing is dismissed when the fragment leaves
        // the foreground.
        dismissProgress();

        Log.e(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering a class with no @Subscribe methods; onTabDeselectedEvent
        // supplies one, so every subclass can register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabDeselectedEvent(ProgressPercentEvent event) {
        dismissProgress();
    }

    protected void showErrorWithStatus(String status) {
        dialog = new SVProgressHUD(getActivity());
        dialog.showErrorWithStatus(status);
    }

    protected void showInfo(String status) {
        infoTips = new SVProgressHUD(getActivity());
        infoTips.showInfoWithStatus(status);
    }

    protected void showProgress() {
        dialog = new SVProgressHUD(getActivity());
        dialog.show();
    }

    protected void showProgress(Context ctx) {
        // Stores the given context, then builds the HUD on it instead of on the activity.
        this.ctx = ctx;
        dialog = new SVProgressHUD(this.ctx);
        dialog.show();
    }

    protected void showProgress(String status) {
        dialog = new SVProgressHUD(getActivity());
        dialog.showWithStatus(status, SVProgressHUD.SVProgressHUDMaskType.None);
    }

    protected void showSuccessWithStatus(String message) {
        dialog = new SVProgressHUD(getActivity());
        dialog.showSuccessWithStatus(message);
    }
}
