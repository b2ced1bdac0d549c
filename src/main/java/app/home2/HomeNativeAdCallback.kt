package app.home2

import app.ads2.NativeAdHandler
import com.company.mirroring.activity.HomeActivity
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Stores a loaded native ad on the [HomeActivity].
 */
internal class HomeNativeAdCallback(private val activity: HomeActivity) : NativeAdHandler() {
    /**
     * This replaces any ad the activity already held.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        activity.nativeAd = nativeAd
    }
}
