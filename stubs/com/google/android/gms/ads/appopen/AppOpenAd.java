// Stand-in for Google Mobile Ads' AppOpenAd: a load answers later on the main looper; no network.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandInAd;

public class AppOpenAd extends FullScreenStandInAd {
    private AppOpenAd() {
        super("Stand-in app open ad");
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Ignores unit id and request; the SDK's load can fail.
        answerLater(callback, new AppOpenAd());
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {}
}
