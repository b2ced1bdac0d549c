/*
 * Loads, shows and reloads AdMob interstitials and binds native ad assets into a NativeAdView,
 * through a lazily created singleton. Every load uses createAdRequest, which adds extras for the
 * AppLovin, InMobi and Unity mediation adapters. loadAndShowInterstitial loads and shows in one
 * step, while showInterstitial shows the ad cached in AdHolder and then loads a replacement into
 * AdHolder. In each show path the caller's callback runs on dismissal, on failure to show, and
 * when no ad is available. Showing casts the context to Activity, so callers must pass one.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.applovin.mediation.AppLovinExtras
import com.applovin.mediation.ApplovinAdapter
import com.google.ads.mediation.inmobi.InMobiAdapter
import com.google.ads.mediation.unity.UnityAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.nbtechnology.screenmirroring.garlaro.R
import app.tasks.TaskRunnable
import app.dispatch.AdHolder
import app.ads2.AppGlobal
import logging.Logger

class InterstitialAdManager private constructor() {

    private var pendingCallback: (() -> Unit)? = null
    companion object {
        const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

        /**
         * Volatile makes the instance written inside getInstance visible to every thread.
         */
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: InterstitialAdManager? = null

        /**
         * Synchronized on the companion, so concurrent first calls create one instance, and each
         * later call returns that same object.
         */
        @Synchronized
        fun getInstance(): InterstitialAdManager? {
            if (instance == null) {
                instance = InterstitialAdManager()
            }
            return instance
        }
    }

    /**
     * A new request is built for each load. The AppLovin extras mute audio, while InMobi and Unity
     * receive empty extras bundles.
     */
    fun createAdRequest(): AdRequest {
        val interstitialAdBuilder = AdRequest.Builder()
        interstitialAdBuilder.addNetworkExtrasBundle(
            ApplovinAdapter::class.java,
            AppLovinExtras.Builder().setMuteAudio(true).build()
        )
        interstitialAdBuilder.addNetworkExtrasBundle(
            InMobiAdapter::class.java,
            Bundle())
            .build()
        interstitialAdBuilder.addNetworkExtrasBundle(
            UnityAdapter::class.java,
            Bundle())
            .build()
        return interstitialAdBuilder.build()
    }

    /**
     * Loads without showing and reports through callback: the ad on success, or null on any load
     * error. Callers can therefore store the result directly, as showInterstitial does with
     * AdHolder.
     */
    fun loadInterstitial(
        context: Context, adUnitId: String,
        callback: (InterstitialAd?) -> Unit
    ) {
        InterstitialAd.load(context, adUnitId, createAdRequest(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                callback.invoke(null)
            }

            override fun onAdLoaded(mInterstitialAd: InterstitialAd) {
                super.onAdLoaded(mInterstitialAd)
                callback.invoke(mInterstitialAd)
            }
        });
    }

    /**
     * The callback runs once: right after a load failure, or later when the shown ad is dismissed
     * or fails to display. The ad is held only in a local variable, so each call starts a new
     * network load.
     */
    fun loadAndShowInterstitial(context: Context, adUnitId: String, callback: () -> Unit) {
        Logger.log.debug("start load ads")
        var mInterstitialAd: InterstitialAd? = null
        InterstitialAd.load(context, adUnitId, createAdRequest(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Logger.log.debug("ad load error: " + loadAdError.message + " ")
                Logger.log.debug("ad load error: " + loadAdError.code + " ")
                callback.invoke()
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                mInterstitialAd = interstitialAd
                Logger.log.debug("onAdLoaded $interstitialAd")
                // The callback is attached before show, so both dismissal and a show failure reach
                // the caller.
                mInterstitialAd?.fullScreenContentCallback =
                    FullScreenDismissCallback(callback)

                // The cast throws ClassCastException when context is not an Activity.
                mInterstitialAd?.show(context as Activity)
            }
        })
    }

    /**
     * Populates the NativeAdView with native ad data.
     *
     * @param nativeAd    The NativeAd object.
     * @param nativeAdView The NativeAdView to populate.
     */
    fun populateNativeAdView(context: Context,
        nativeAd: NativeAd,
        nativeAdView: NativeAdView
    ) {
        nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media)
        if (nativeAdView.mediaView != null)
        {
            // TaskRunnable is posted through the media view one second after binding starts, so it
            // runs on that view's UI thread.
            nativeAdView.mediaView?.postDelayed( TaskRunnable(context, nativeAdView), 1000)
        }

        nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
        nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
        nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
        nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_app_icon)

        // Set other ad assets.
        try {
           (nativeAdView.headlineView as TextView?)!!.text = nativeAd.headline
        } catch (exception: Exception) {
            // Each asset has its own try block. A missing or wrongly typed view, where the cast or
            // the !! throws, is logged and skips only that asset, and binding continues to the
            // nativeAd assignment.
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        try {
            // Absent text assets become INVISIBLE rather than GONE, so their space stays reserved
            // and the layout does not shift. The icon below uses GONE instead.
            if (nativeAd.body == null) {
               nativeAdView.bodyView?.visibility = View.INVISIBLE
            } else {
                nativeAdView.bodyView?.visibility = View.VISIBLE
                (nativeAdView.bodyView  as TextView?)!!.text = nativeAd.body
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        try {
            if (nativeAd.callToAction == null) {
                nativeAdView.callToActionView?.visibility = View.INVISIBLE
            } else {
                nativeAdView.callToActionView?.visibility =
                    View.VISIBLE
                (nativeAdView.callToActionView as TextView?)!!.text = nativeAd.callToAction
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        try {
            // A missing icon is GONE, collapsing its space. When the icon is present, its drawable
            // is set before the view is made visible.
            if (nativeAd.icon == null) {
                nativeAdView.iconView?.visibility = View.GONE
            } else {
                (nativeAdView.iconView as ImageView?)!!.setImageDrawable(
                    nativeAd.icon?.drawable
                )
                nativeAdView.iconView?.visibility = View.VISIBLE
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        // Price, store, rating and advertiser views are not looked up in this method, so these
        // blocks act on whatever views nativeAdView already holds. When such a view is null, the
        // visibility change is skipped, and a present asset makes the !! throw into the catch.
        try {
            if (nativeAd.price == null) {
                nativeAdView.priceView?.visibility = View.INVISIBLE
            } else {
                nativeAdView.priceView?.visibility = View.VISIBLE
                (nativeAdView.priceView as TextView?)!!.text = nativeAd.price
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        try {
            if (nativeAd.store == null) {
                nativeAdView.storeView?.visibility = View.INVISIBLE
            } else {
                nativeAdView.storeView?.visibility = View.VISIBLE
                (nativeAdView.storeView as TextView?)!!.text = nativeAd.store
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        try {
            // The rating is converted to Float for RatingBar, with 0f as the fallback for null.
            if (nativeAd.starRating == null) {
                nativeAdView.starRatingView?.visibility = View.INVISIBLE
            } else {
                (nativeAdView.starRatingView as RatingBar?)!!.rating =
                    nativeAd.starRating?.toFloat() ?: 0f
                nativeAdView.starRatingView?.visibility = View.VISIBLE
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }
        try {
            if (nativeAd.advertiser == null) {
                nativeAdView.advertiserView?.visibility = View.INVISIBLE
            } else {
                (nativeAdView.advertiserView as TextView?)!!.text = nativeAd.advertiser
                nativeAdView.advertiserView?.visibility = View.VISIBLE
            }
        } catch (exception: Exception) {
            Logger.log.error(exception.message, exception)
            exception.printStackTrace()
        }



        // Associate the NativeAd object with the NativeAdView
        nativeAdView.nativeAd = nativeAd
    }


    /**
     * Shows the ad cached in AdHolder, or runs the callback at once if none is cached. After
     * dismissal or a show failure, a replacement is loaded with the fixed unit id, and its result,
     * or null on failure, overwrites AdHolder.interstitialAd.
     */
    fun showInterstitial(context: Context, callback: () -> Unit) {
        AdHolder.interstitialAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                   callback.invoke()
                    // On dismissal the caller resumes first and the replacement load starts
                    // afterwards.
                    loadInterstitial(context,
                        INTERSTITIAL_AD_UNIT_ID
                    ) {
                        AdHolder.interstitialAd = it
                    }
                }

                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                    super.onAdFailedToShowFullScreenContent(p0)
                    // On a show failure the replacement load starts before the caller resumes.
                    loadInterstitial(context,
                        INTERSTITIAL_AD_UNIT_ID
                    ) {
                        AdHolder.interstitialAd = it
                    }
                    callback.invoke()
                }
            }
            ad.show(context as Activity)
        } ?: run {
            callback.invoke()
        }
    }

    /**
     * Same contract as showInterstitial for an ad the caller supplies: the callback runs on
     * dismissal, on a show failure, or immediately when ad is null. Nothing is reloaded
     * afterwards.
     */
    fun showLoadedInterstitial(context: Context, ad: InterstitialAd?, callback: () -> Unit) {
        ad?.let {
            it.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    Logger.log.debug("Helper onAdDismissedFullScreenContent")
                    callback.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                    super.onAdFailedToShowFullScreenContent(p0)
                    Logger.log.debug("Helper onAdFailedToShowFullScreenContent")
                    callback.invoke()
                }
            }
            // Show the ad
            it.show(context as Activity)
        } ?: run {
            callback.invoke()
        }
    }

    /**
     * Posts a low-importance "Found test ad id" notification whose text is prefixed by the ad type
     * chosen from notificationId: 2 banner, 3 interstitial, 4 rewarded, 5 native, and no prefix
     * for any other id. For example, id 3 with message "x" shows "Interstitial Ads: x". Reusing an
     * id replaces the earlier notification.
     */
    fun showTestAdWarning(context: Context, notificationId: Int, message: String) {
        val type = when (notificationId) {
            2 -> "Banner Ads: "
            3 -> "Interstitial Ads: "
            4 -> "Rewarded Ads: "
            5 -> "Native Ads: "
            else -> ""
        }
        val notificationText = "$type$message"

        // Create notification
        val builder = NotificationCompat.Builder(context, "warning_ads")
            .setContentTitle("Found test ad id")
            .setContentText(notificationText)
            .setSmallIcon(R.drawable.ic_warning)
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)

        // Cancel the notification when the user taps it
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // Create notification channel for Android Oreo and above devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id matches the one passed to the builder, which Android 8 and later need
            // in order to show the notification. Creating the channel again with the same id does
            // not duplicate it.
            val channel = NotificationChannel("warning_ads", "Warning Ads", NotificationManager.IMPORTANCE_LOW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel)
            }
        }
        // Show notification
        notificationManager.notify(notificationId, notification)
        Logger.log.error("Found test ad id on debug : ${AppGlobal.buildDebug}")
    }
}
