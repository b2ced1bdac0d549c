/*
 * Callback base whose no-op hook subclasses override to receive a loaded native ad.
 */
package app.ads2

import com.google.android.gms.ads.nativead.NativeAd

open class NativeAdHandler {
    open fun onNativeAdLoaded(nativeAd: NativeAd) {}
}
