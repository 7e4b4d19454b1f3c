/*
 * Stand-in for Google Mobile Ads (see AdView): initialising only logs the app's ad id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.d("Ads", "initialize " + applicationId);
    }
}
