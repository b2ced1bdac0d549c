// Stand-in for Google Mobile Ads' InterstitialAd: a load answers later on the main looper; no network.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandInAd;

public class InterstitialAd extends FullScreenStandInAd {
    private InterstitialAd() {
        super("Stand-in interstitial ad");
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Ignores unit id and request; the SDK's load can fail.
        answerLater(callback, new InterstitialAd());
    }
}
