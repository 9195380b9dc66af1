/*
 * Passes error and debug messages, with the caller's tag, straight to android.util.Log.
 */
package com.mobile.bonrix.kracrechargenew.utils;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
