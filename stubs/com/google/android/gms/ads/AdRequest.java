// Stand-in for the ads SDK's AdRequest: there is no ad service here, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
