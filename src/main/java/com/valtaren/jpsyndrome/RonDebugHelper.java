/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.valtaren.jpsyndrome;

import android.util.Log;

public class RonDebugHelper {

    public static final String TAG = "RonDebugHelper";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
