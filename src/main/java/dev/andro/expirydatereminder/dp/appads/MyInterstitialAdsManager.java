/*
 * Stand-in for the interstitial ad manager. No ads are served here: every show reports a failure.
 */
package dev.andro.expirydatereminder.dp.appads;

import android.app.Activity;

public abstract class MyInterstitialAdsManager {

    public MyInterstitialAdsManager(Activity activity) {
    }

    public void ShowInterstitialAd(Activity activity) {
        onFailedInterstitialAd();
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
