/*
 * Background service that hands the saved user token and the cached device id to a
 * DeviceTokenTask. A Handler message with what 1 stops the service; any other message leaves it
 * running.
 */
package com.valtavan.telemed.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.valtavan.telemed.api.DeviceTokenTask;
import com.valtavan.telemed.ui.MyApplication;
import com.valtavan.telemed.util.ConfigUtils;

/** Sends the device token of this phone to the server and stops once the server accepted it. */
public class DeviceTokenService extends Service {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // DeviceTokenTask sends 1 on success
            if (msg.what == 1) {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An empty string is sent when no user token is saved.
        String userToken = (String) ConfigUtils.getConfig(this, "userToken", "");
        // The id that MyApplication stores in the config at start-up.
        String deviceToken = ((MyApplication) getApplication()).getDevIdCache();
        new DeviceTokenTask(this, handler).execute(userToken, deviceToken);
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
