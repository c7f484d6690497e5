// Stand-in for Google's ads SDK, which no registry here serves: only the members the app calls; no network.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as asked, 50 dp high.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Google's SDK derives the height from the screen instead.
        return new AdSize(width, 50);
    }
}
