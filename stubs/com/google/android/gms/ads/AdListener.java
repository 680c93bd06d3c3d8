// Stand-in for Google Mobile Ads: the ad service isn't served here; no ad ever loads.
// Since no ad is ever shown, onAdClosed is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdClosed() {
    }
}
