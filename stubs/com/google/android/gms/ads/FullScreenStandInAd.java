// Stand-in base of the full-screen ads: each shows once, as a toast, and closes at once (callbacks posted).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public abstract class FullScreenStandInAd {
    private final String label;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenStandInAd(String label) {
        this.label = label;
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        FullScreenContentCallback callback = fullScreenContentCallback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            Toast.makeText(activity, label, Toast.LENGTH_SHORT).show();
            callback.onAdShowedFullScreenContent();
            // Dismissal follows the show at once, whereas a real ad stays up until the user closes
            // it.
            callback.onAdDismissedFullScreenContent();
        });
    }

    /** Answers a load later on the main looper with the given ad. */
    protected static <AdT> void answerLater(AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }
}
