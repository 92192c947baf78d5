package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MMKV key-value store (its native library cannot load on the JVM that hosts the
 * app here). Only the member the app calls: initialize, which prepares the store's root folder
 * under the app's files and returns its path.
 */
public class MMKV {
    private static String rootDir;

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }
}
