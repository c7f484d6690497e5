/*
 * Loads one interstitial ad into a shared static slot and shows it before opening a target
 * activity. LoadInterAds sets the ad SDK's request rules, then starts an asynchronous load that
 * stores the ad in mInterstitialAd, or empties the slot on failure. ShowInterMediationAds reads
 * that slot. With an ad, it shows it and starts interIntent once the ad is dismissed or fails to
 * show. Without one, it starts interIntent at once. Each loaded ad is shown only once, because the
 * slot is emptied as soon as the ad appears.
 */
package com.syneDor.miguelgallardomusica.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syneDor.miguelgallardomusica.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class IntersAds {
    // -------- Variable Inter ---------------
    public static InterstitialAd mInterstitialAd;
    /**
     * Target activity opened after the ad, or instead of it; it must be set before
     * ShowInterMediationAds runs, since every path passes it to startActivity.
     */
    public static Intent interIntent;

    public static void LoadInterAds(Activity activity) {
        // Initialization is requested here with an empty listener and again below without one; the
        // load does not wait for either to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // ------------ Set Age Rating-----------------------
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder().setTagForUnderAgeOfConsent(
                RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
        ).setMaxAdContentRating(
                RequestConfiguration.MAX_AD_CONTENT_RATING_MA
        ).build();
        // Applies to every later ad request: the user is marked as not under the age of consent,
        // and ad content is capped at the MA rating.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so this method returns before either callback runs. A show
        // call made soon after may find the slot still null and go straight to the intent.
        InterstitialAd.load(activity,
                activity.getResources().getString(R.string.Interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        Log.e("InterstitialAd loadded", String.valueOf(mInterstitialAd));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // An empty slot makes the next show call skip the ad.
                        mInterstitialAd = null;
                        Log.e("InterstitialAd error", String.valueOf(loadAdError));
                    }
                });

        Bundle extras = new Bundle();
        extras.putInt("rdp", 1);
        extras.putString("IABUSPrivacy_String", "1---");
    }

    /**
     * ctx must be an Activity whenever an ad is loaded, because show casts it; otherwise any
     * Context that can start interIntent works.
     */
    public static void ShowInterMediationAds(Context ctx) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Even if the ad cannot be displayed, the user still reaches the target
                    // activity.
                    ctx.startActivity(interIntent);
                    Log.e("Inter failed to load", String.valueOf(adError));
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // Emptying the slot once the ad is on screen keeps it from being shown twice;
                    // a new LoadInterAds call is needed for the next ad.
                    mInterstitialAd = null;
                    Log.e("Inter was shown", "OK");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The target opens only after the user closes the ad.
                    ctx.startActivity(interIntent);
                }
            });
            mInterstitialAd.show((Activity) ctx);
        } else {
            ctx.startActivity(interIntent);
        }
    }
}
