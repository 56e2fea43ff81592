/*
 * Ad stand-in (see README): the ad SDK is not rebuilt here. It never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Initialises nothing and never calls the listener back. */
public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
