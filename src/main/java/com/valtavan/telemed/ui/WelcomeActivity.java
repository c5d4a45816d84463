/*
 * Shows a splash screen, then routes the user after a short delay. onResume schedules a one-shot
 * task 800 ms later. That task checks whether a phone and password are stored; if so it runs
 * LoginTask and hands a successful result to StatusNavigator, otherwise it opens FirstActivity.
 * onPause cancels the pending task, so leaving the screen before it fires stops the navigation,
 * and the next onResume schedules a fresh one. Static helpers for a permission check and a
 * device-info JSON string sit alongside.
 */
package com.valtavan.telemed.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.LoginTask;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.util.ActivityLauncher;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.util.NetworkUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

public class WelcomeActivity extends AutoLayoutActivity {
    private static final String TAG = "WelcomeActivity";

    /**
     * Delay in milliseconds between onResume and the login check.
     */
    private final long SPLASH_LENGTH = 800;
    private static final int SUCCESS = 0;
    private static final int OFFLINE = 1;

    private Activity activity;

    private String userPhone;
    private String userPassword;

    private ImmersionBar mImmersionBar;
    private Timer timer;

    /**
     * Returns true only when the permission is granted. On API 23 and above it calls
     * Context.checkSelfPermission through reflection, and any exception from the lookup or the
     * call yields false. On older releases it asks the PackageManager whether this package holds
     * the permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {

                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {

                    result = true;

                } else {

                    result = false;

                }

            } catch (Exception e) {

                result = false;

            }

        } else {

            PackageManager pm = context.getPackageManager();

            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

                result = true;

            }

        }

        return result;

    }

    // Builds a JSON object with the MAC address and a device id; the id falls back to the MAC, then to ANDROID_ID.
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = null;

            // The telephony id is read only when READ_PHONE_STATE is granted; otherwise device_id
            // stays null and the fallbacks below supply it.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {

                device_id = tm.getDeviceId();

            }


            String mac = null;

            FileReader fstream = null;

            try {

                // Reads the Wi-Fi interface address file first and the wired one if that file is
                // absent. If both are absent, the second FileNotFoundException reaches the outer
                // catch and the method returns null.
                fstream = new FileReader("/sys/class/net/wlan0/address");

            } catch (FileNotFoundException e) {

                fstream = new FileReader("/sys/class/net/eth0/address");

            }


            if (fstream != null) {

                BufferedReader in = null;

                try {

                    in = new BufferedReader(fstream, 1024);
                    // Only the first line of the file is taken; a read error is swallowed and
                    // leaves mac null.
                    mac = in.readLine();

                } catch (IOException e) {

                } finally {

                    if (fstream != null) {

                        try {

                            fstream.close();

                        } catch (IOException e) {

                            e.printStackTrace();

                        }

                    }

                    if (in != null) {

                        try {

                            in.close();

                        } catch (IOException e) {

                            e.printStackTrace();

                        }

                    }

                }

            }

            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {

                device_id = mac;

            }

            // Example: without the permission and with a MAC read as null or empty, both checks
            // pass and ANDROID_ID becomes the device id.
            if (TextUtils.isEmpty(device_id)) {

                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            }

            json.put("device_id", device_id);

            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports only connectivity, OFFLINE when NetworkUtils finds no network and SUCCESS otherwise;
     * nothing is loaded here.
     */
    private int loadingCache() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return OFFLINE;
        }
        return SUCCESS;
    }

    /**
     * Loads the stored phone and password into the fields that the login task later sends. Returns
     * true only when both are non-empty; it does not contact the server.
     */
    private boolean login() {
        userPhone = (String) ConfigUtils.getConfig(activity, "phone", "");
        userPassword = (String) ConfigUtils.getConfig(activity, "password", "");
        Log.i("userPhone", userPhone);
        return (userPhone.length() > 0 && userPassword.length() > 0);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.welcome);

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        activity = this;

        MobclickAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);

        // Clears the launcher icon badge and the stored badge count together so the two stay in
        // step.
        ShortcutBadger.removeCount(activity);
        ConfigUtils.removeConfig(activity, "badgeCount");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        mImmersionBar.destroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancels the splash task if it has not yet run, so pausing within the 800 ms window skips
        // navigation; onResume creates a new timer each time.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread after SPLASH_LENGTH. With stored
                // credentials the server login decides the route; without them the user goes
                // straight to FirstActivity with the horizontal transition.
                if (login()) {
                    new LoginTask(activity) {
                        @Override
                        public void onLoginFinished(boolean result, Case info, String errorMsg) {
                            if (result) {
                                Log.e(TAG, "status: " + info.status);
                                StatusNavigator.navigateByStatus(WelcomeActivity.this, info);
                            } else {
                                // A failed login, whatever errorMsg says, shows a fixed network
                                // toast and falls back to FirstActivity with a fade.
                                Toast.makeText(activity, "网络不给力", Toast.LENGTH_LONG).show();
                                ActivityLauncher.startActivity(activity, FirstActivity.class);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }
                    }.execute(userPhone, userPassword);
                } else {
                    ActivityLauncher.startActivity(WelcomeActivity.this, FirstActivity.class);
                    finish();
                    overridePendingTransition(R.anim.h_enter, R.anim.h_exit);
                }
            }
        };
        timer = new Timer();
        timer.schedule(task, SPLASH_LENGTH);
    }
}
