// Stand-in for Google's ads SDK, which no registry here serves: only the members the app calls; no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A load reports a blank native ad loaded.
 */
public class AdLoader {
    private NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private AdListener adListener;

    /**
     * Calls back within this call; Google's SDK loads, then calls back later.
     */
    public void loadAd(AdRequest request) {
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdLoaded(new NativeAd());
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
