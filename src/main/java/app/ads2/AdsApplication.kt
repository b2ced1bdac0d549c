/*
 * Starts the app's ad and billing stack when the process is created. onCreate gives each secondary
 * process its own WebView data directory, starts AdMob, InMobi and AppLovin, and also Pangle when
 * the app enables it, then connects billing. The purchase check that follows decides whether an
 * open-app ad and the first interstitial are loaded.
 */
package app.ads2

import android.app.Application
import android.os.Build
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.InterstitialAdManager
import app.dispatch.AdHolder
import app.dispatch.MultiKindHandler
import com.applovin.sdk.AppLovinSdk
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.company.mirroring.ScreenMirroringApp
import com.company.mirroring.ads.AppOpenManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import logging.Logger

/**
 * The concrete application must be a ScreenMirroringApp, because onCreate casts this to it for ad
 * ids and the Pangle switch.
 */
abstract class AdsApplication : Application() {
    val pangleInitCallback: TTAdSdk.InitCallback = PangleInitCallback()
    /**
     * The same MultiKindHandler.TWO_KIND also serves as the AppLovin init callback in onCreate.
     */
    val inMobiInitListener: SdkInitializationListener = MultiKindHandler.TWO_KIND

    class PangleInitCallback : TTAdSdk.InitCallback {
        override fun success() {
            Logger.log.debug( "init TTAdSdk succeeded")
        }

        override fun fail(code: Int, msg: String?) {
            Logger.log.debug( "init TTAdSdk failed. reason = $msg")
        }
    }
    override fun onCreate() {
        super.onCreate()
        AppGlobal.buildDebug=false
        Logger.log.info(" run debug: ${AppGlobal.buildDebug}")

        // Since Android P two processes of one app cannot share a WebView data directory, so every
        // process whose name differs from the package name gets a suffix; this must run before any
        // SDK below creates a WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            val packageName = packageName
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        MobileAds.initialize(this , MobileAdsInitListener.instance)
        InMobiSdk.init(this, "00000000000000000000000000000000", null, inMobiInitListener)
        AppLovinSdk.getInstance(this).initializeSdk(MultiKindHandler.TWO_KIND)

        if (AppGlobal.buildDebug) {
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder().setTestDeviceIds(
                    (this as ScreenMirroringApp).testDeviceIds
                ).build()
            )
        }
        // Pangle starts only when the app enables it, using the app's own Pangle id.
        if ((this as ScreenMirroringApp).supportPangle) {
            Logger.log.debug( "run support Pangle ${(this as ScreenMirroringApp).supportPangle}")
            val config: TTAdConfig = TTAdConfig.Builder()
                .appId((this as ScreenMirroringApp).supportPangleAppId)
                .useTextureView(true)
                .debug(AppGlobal.buildDebug)
                .coppa(0)
                .build()
            TTAdSdk.init(this, config , pangleInitCallback)
        }

        // Billing starts before the purchase checks below, with the product ids whose prices it looks up.
        BillingManager.instance.startConnection(this, UpdateSkus.updateSkuIds + UpdateSkus.extraSkuIds)

        // A null manager skips all open-app ad setup; otherwise the manager gets the application
        // and follows both activity and process lifecycles before its ad unit id is set.
        AppOpenManager.Companion.getInstance()?.let{ appOpenManager ->
            appOpenManager.application = this
            registerActivityLifecycleCallbacks(appOpenManager)
            ProcessLifecycleOwner.get().lifecycle.addObserver(appOpenManager)
            appOpenManager.adUnitId = (this as ScreenMirroringApp).appOpenAdId
            // Only load the open-app ad for users without a purchase
            if (!BillingManager.instance.hasPurchase() && !appOpenManager.isAdAvailable(false) && (this as ScreenMirroringApp).appOpenAdId != null) {
                appOpenManager.loadOpenAppAd(false)
            }
        }
        // The first interstitial is held for showInterstitial, which loads the next one after each show.
        if (!BillingManager.instance.hasPurchase()) {
            InterstitialAdManager.getInstance()?.loadInterstitial(this, InterstitialAdManager.INTERSTITIAL_AD_UNIT_ID) {
                AdHolder.interstitialAd = it
            }
        }
    }
    companion object {
        const val startupMode = 0
    }
}
