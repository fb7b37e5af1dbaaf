// Stand-in for the ads SDK's AdSize: a banner's width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
