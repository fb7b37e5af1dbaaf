// Stand-in for the ads SDK's AdListener: there is no ad service here. Only the member the game
// calls is written.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
