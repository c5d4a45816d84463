/*
 * Starts an activity from another, optionally with Serializable extras.
 */
package com.valtavan.telemed.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class ActivityLauncher {

    public static void startActivity(Activity from, Class<?> toClz) {
        startActivityWithExtras(from, toClz, null, null);
    }

    public static void startActivityWithExtras(Activity from, Class<?> toClz, String[] keys, Serializable[] values) {
        Intent intent = new Intent(from, toClz);
        Bundle bundle = new Bundle();
        if (keys != null) {
            int i = 0;
            for (String key : keys) {
                // Keys and values pair by index, so values must be at least as long as keys; with
                // null keys no extras are added.
                bundle.putSerializable(key, values[i++]);
            }
            intent.putExtras(bundle);
        }

        from.startActivity(intent);
    }
}
