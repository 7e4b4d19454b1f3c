/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here: a banner that fetches no
 * ad and only logs its load call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "loadAd");
    }
}
