// Stand-in for Google Mobile Ads: the ad service isn't served here; no ad ever loads.
// isLoading() and isLoaded() stay false, so each screen takes its own no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    // Never reached by the app, which shows only a loaded ad; there is nothing to show.
    public void show() {
    }
}
