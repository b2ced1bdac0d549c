/*
 * Loads app-open ads into a map keyed by isSplash and, in onStart of the lifecycle it observes,
 * shows the stored non-splash ad over the last tracked activity. The activity callbacks keep
 * currentActivity on the latest started or resumed activity, leave it alone while an ad shows, and
 * clear it when that activity is destroyed. application and adUnitId must be set before
 * loadOpenAppAd, and isShowingAd blocks a second show until the ad is dismissed or fails.
 */
package com.company.mirroring.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ads2.BillingManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import logging.Logger

/**
 * Holds app-open ads, one for the splash (isSplash true) and one for coming back to the app (false), and
 * shows the latter over the current activity each time the app comes to the foreground. After a show the
 * next ad is loaded unless a purchase is found.
 */
class AppOpenManager private constructor() : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    lateinit var application: Application
    var adUnitId: String? = null
    /**
     * One ad per key; a later load for the same key replaces the earlier ad.
     */
    private val ads = HashMap<Boolean, AppOpenAd>()
    private var currentActivity: Activity? = null
    private var isShowingAd = false

    fun isAdAvailable(isSplash: Boolean): Boolean = ads[isSplash] != null

    fun loadOpenAppAd(isSplash: Boolean) {
        // Nothing loads while adUnitId is null; reading application before it is set throws, as it
        // is lateinit.
        val unitId = adUnitId ?: return
        AppOpenAd.load(application, unitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                ads[isSplash] = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failed load leaves the key empty, so isAdAvailable stays false until a later
                // load succeeds.
                Logger.log.error("AppOpenAd onAdFailedToLoad: ${error.message}")
            }
        })
    }

    override fun onStart(owner: LifecycleOwner) {
        val activity = currentActivity ?: return
        if (isShowingAd) return
        // Taking the ad out before showing means each ad is shown at most once; with none stored,
        // nothing happens.
        val ad = ads.remove(false) ?: return
        // The callback is set before show, so the showed, dismissed and failed events all reach
        // it.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }

            // Both dismissal and a failed show clear the flag and request the next non-splash ad.
            override fun onAdDismissedFullScreenContent() = next()

            override fun onAdFailedToShowFullScreenContent(error: AdError) = next()
        }
        ad.show(activity)
    }

    private fun next() {
        isShowingAd = false
        if (!BillingManager.instance.hasPurchase()) loadOpenAppAd(false)
    }

    override fun onActivityStarted(activity: Activity) {
        // While an ad shows, activity starts and resumes do not move currentActivity off the
        // activity that was current when it began.
        if (!isShowingAd) currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isShowingAd) currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity, so only the current activity's destruction clears the reference.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var instance: AppOpenManager? = null

        /**
         * Synchronized so two threads get the same instance; once this returns, the instance is
         * never null.
         */
        @Synchronized
        fun getInstance(): AppOpenManager? {
            if (instance == null) instance = AppOpenManager()
            return instance
        }
    }
}
