/*
 * Shows ads in Compose by inflating a caller-supplied XML layout through AndroidView and filling
 * it in the factory block, which runs once when the view is created. Both banner composables hand
 * their own AdSize to loadAdInto, which shows a shimmer placeholder and adds an AdView to the
 * layout's banner container. The native composable instead builds an AdLoader that delivers
 * results to a TaggedCallback bound to the layout's NativeAdView.
 */
package app.ads3

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import app.ads.InterstitialAdManager
import app.ads.BannerAdListener
import app.ads2.BillingManager
import app.callback.TaggedCallback
import logging.Logger
import theme.SurfaceBackground as AdBackgroundColor

/**
 * The layout given by layoutId must contain a FrameLayout banner_container and a
 * ShimmerFrameLayout shimmer_container_banner, or the non-null lookups fail.
 */
@Composable
fun MediumRectangleBannerAd(
    layoutId: Int,
    adUnitID: String
) {
    val modifier = Modifier
        .fillMaxWidth()
        .background(AdBackgroundColor)
        .wrapContentHeight()

    // The update block is empty, so later changes to layoutId or adUnitID do not reload; loading
    // happens only when factory first creates the view.
    AndroidView(
        factory = { context ->
            val view = LayoutInflater.from(context)
                .inflate(layoutId, null, false)

            val bannerContainer: FrameLayout = view.findViewById(com.nbtechnology.screenmirroring.garlaro.R.id.banner_container)

            val shimmerContainerBanner: ShimmerFrameLayout = view.findViewById(
                com.nbtechnology.screenmirroring.garlaro.R.id.shimmer_container_banner
            )

            loadAdInto(context, adUnitID, bannerContainer, shimmerContainerBanner, AdSize.MEDIUM_RECTANGLE)

            return@AndroidView view
        },

        modifier = modifier,
        update = {
        }
    )
}

/**
 * Same flow as MediumRectangleBannerAd, using AdSize.BANNER and the same two required view ids.
 */
@Composable
fun BannerAd(
    layoutId: Int,
    adUnitID: String
) {
    val modifier = Modifier
        .fillMaxWidth()
        .background(AdBackgroundColor)
        .wrapContentHeight()

    AndroidView(
        factory = { context ->

            val view = LayoutInflater.from(context)
                .inflate(layoutId, null, false)

            val bannerContainer: FrameLayout = view.findViewById(com.nbtechnology.screenmirroring.garlaro.R.id.banner_container)

            val shimmerContainerBanner: ShimmerFrameLayout = view.findViewById(
                com.nbtechnology.screenmirroring.garlaro.R.id.shimmer_container_banner
            )

            loadAdInto(context, adUnitID, bannerContainer, shimmerContainerBanner, AdSize.BANNER)


            return@AndroidView view
        },

        modifier = modifier,
        update = {
        }
    )
}

@Composable
fun NativeAd(
    layoutId: Int,
    adUnitID: String
) {
    // Unlike the banners, the native slot has a fixed 160 dp height instead of wrapping its
    // content.
    val modifier = Modifier
        .fillMaxWidth()
        .background(AdBackgroundColor)
        .height(160.dp)

    // The layout must hold a NativeAdView with id nativeAdView; a loaded ad goes to TaggedCallback
    // with that view, and a failure goes to AdLoadFailureListener.
    AndroidView(
        factory = { context ->

            val view = LayoutInflater.from(context)
                .inflate(layoutId, null, false)

            val adView: NativeAdView = view.findViewById(com.nbtechnology.screenmirroring.garlaro.R.id.nativeAdView)

            val adLoaderBuilder = AdLoader.Builder(context, adUnitID)

            adLoaderBuilder.forNativeAd(TaggedCallback(context, adView))

            val videoOptions = VideoOptions.Builder()
                .build()
            val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()
            adLoaderBuilder.withNativeAdOptions(adOptions)

            adLoaderBuilder.withAdListener(AdLoadFailureListener())

// Build the AdLoader.
            val adLoader = adLoaderBuilder.build()


// Load a fresh Native ad request
            adLoader.loadAd(AdRequest.Builder().build())

            return@AndroidView view
        },

        modifier = modifier,
        update = {
        }
    )
}

/**
 * Requires context to be an Activity: the cast runs before the try block, so any other context
 * throws instead of being logged.
 */
fun loadAdInto(context: Context, adUnitID: String, bannerContainer : FrameLayout, shimmerContainerBanner : ShimmerFrameLayout, adSize: AdSize) {

    // With no InterstitialAdManager instance the function does nothing, touching neither the
    // shimmer nor the container.
    InterstitialAdManager.getInstance()?.let { adManager ->

            val activity = context as Activity

            val testIds: Array<String> = activity.resources.getStringArray(
                com.nbtechnology.screenmirroring.garlaro.R.array.list_id_test)



            // The test-id check only warns; the ad still loads with that unit id.
            if (testIds.contains(adUnitID)){

                 adManager.showTestAdWarning(activity, 2, adUnitID)

            }

            // A purchase hides the placeholder and loads no banner, so the container stays empty.
            if(BillingManager.instance.hasPurchase()) {

                shimmerContainerBanner.visibility = View.GONE

            } else {

                shimmerContainerBanner.visibility = View.VISIBLE

                shimmerContainerBanner.startShimmer()

                // Errors from creating, sizing or loading the AdView are logged and swallowed, and
                // the shimmer started above keeps running.
                try{
                    val bannerView = AdView(activity)
                    bannerView.adUnitId = adUnitID
                    bannerContainer.addView(bannerView)

                    val defaultDisplay: Display = activity.windowManager.defaultDisplay
                    // Determine the screen width (less decorations) to use for the ad width.
                    val outMetrics = DisplayMetrics()
                    defaultDisplay.getMetrics(outMetrics)
                    val widthPixels = outMetrics.widthPixels
                    val density = outMetrics.density
                    // Dividing pixel width by density gives dp, then truncates: 1080 px at density
                    // 2.75 gives 392.7, so adWidth is 392.
                    val adWidth = (widthPixels / density).toInt()

                    // The adaptive size is computed, but the requested size is the one applied.
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)

                    bannerView.setAdSize(adSize)
                    bannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    bannerView.loadAd(adManager.createAdRequest())
                    // The listener is attached after loadAd is issued and is built from the
                    // shimmer, the container and this AdView.
                    bannerView.adListener = BannerAdListener(shimmerContainerBanner, bannerContainer, bannerView)

                }catch (e: Exception){

                    Logger.log.error(e.message, e)
                    e.printStackTrace()

                }

            }

    }


}
