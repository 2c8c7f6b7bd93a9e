// Stand-in for Google Mobile Ads' initialisation (an ad service, not rebuilt here): nothing to
// start, so it reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called synchronously here, unlike the SDK.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
