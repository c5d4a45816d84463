/*
 * Application start-up: stores a device id in the config once, then initialises the global
 * ImageLoader with default settings.
 */
package com.valtavan.telemed.ui;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtavan.telemed.util.ConfigUtils;

import java.util.UUID;

public class MyApplication extends Application {

    /**
     * 设备ID，发送短信验证码时用于签名
     */
    public String devId;

    @Override
    public void onCreate() {
        super.onCreate();
        devId = getDevIdCache();
        // Only a launch with no saved id computes one; later launches reuse the saved value.
        if (devId == null) {
            devId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to a random UUID when the system gives no Android id.
            if (TextUtils.isEmpty(devId)) {
                devId = UUID.randomUUID().toString();
            }
            // Saved so that the same id is read back on every later start.
            ConfigUtils.saveConfig(this, "devId", devId);
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getDevIdCache() {
        return (String) ConfigUtils.getConfig(this, "devId", null);
    }
}
