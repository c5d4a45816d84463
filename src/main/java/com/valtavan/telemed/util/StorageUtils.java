package com.valtavan.telemed.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** Folder name under the app's cache dir, created if absent. */
    public static File getOrCreateCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
