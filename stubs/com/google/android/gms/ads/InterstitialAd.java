// Stand-in for the ads SDK's InterstitialAd: there is no ad service here, so nothing ever loads,
// isLoaded() answers false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    String adUnitId;
    AdListener adListener;

    /**
     * Ignores the context, which the SDK's InterstitialAd uses to load and show.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an interstitial is loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded interstitial. */
    public void show() {
    }
}
