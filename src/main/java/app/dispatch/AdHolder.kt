/*
 * A single process-wide slot. Assigning a new ad replaces the previous reference.
 */
package app.dispatch

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The interstitial loaded ahead for InterstitialAdManager.showInterstitial, or null.
 */
object AdHolder {
    var interstitialAd: InterstitialAd? = null
}
