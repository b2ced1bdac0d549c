/*
 * One shared listener is kept in the companion's instance; onInitializationComplete ignores the
 * status, so per-adapter results are neither checked nor logged.
 */
package app.ads2

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import logging.Logger

/**
 * Told when Mobile Ads has started; it only logs.
 */
class MobileAdsInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Logger.log.debug("MobileAds initialized")
    }

    companion object {
        val instance = MobileAdsInitListener()
    }
}
