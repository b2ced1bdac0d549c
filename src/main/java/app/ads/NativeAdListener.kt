/*
 * Logs native ad events: load failures as errors with their message, and clicks only when a
 * non-null handler was supplied, without calling that handler.
 */
package app.ads

import app.ads2.NativeAdHandler
import logging.Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdListener(private val listener: NativeAdHandler?) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        listener?.let {
            Logger.log.debug("onAdClicked")
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Logger.log.error("NativeAd onAdFailedToLoad: ${error.message}")
    }
}
