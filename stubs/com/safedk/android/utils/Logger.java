/*
 * Stand-in for an ad SDK's logger (see README): writes the message to the debug log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
