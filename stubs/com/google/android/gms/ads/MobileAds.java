// Stand-in for Google Mobile Ads: the ad service isn't served here; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    // The real SDK connects to the ad service here; the stand-in has nothing to start.
    public static void initialize(Context context, String applicationCode) {
    }
}
