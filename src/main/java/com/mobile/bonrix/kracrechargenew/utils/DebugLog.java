/*
 * Writes error messages to the Android log under the fixed tag "DebugLog".
 */
package com.mobile.bonrix.kracrechargenew.utils;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
