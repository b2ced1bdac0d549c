/*
 * Reacts to AdMob load events for one banner. On failure it stops the shimmer placeholder and
 * hides both the shimmer and the ad container, collapsing the slot. On success it stops and hides
 * the shimmer, shows the container and attaches the shared paid-event listener to the banner view.
 */
package app.ads

import android.view.View
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import app.ads2.PaidEventListeners
import logging.Logger

class BannerAdListener(
    private var shimmerLayout: ShimmerFrameLayout,
    private var adContainer: FrameLayout,
    private var bannerView: AdView
) :
    AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        shimmerLayout.stopShimmer()
        adContainer.visibility = View.GONE
        shimmerLayout.visibility = View.GONE
    }

    override fun onAdLoaded() {
        Logger.log.debug("Banner adapter class name: " + bannerView.getResponseInfo()
            ?.getMediationAdapterClassName())
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
        adContainer.visibility = View.VISIBLE
        bannerView.setOnPaidEventListener(PaidEventListeners.DEFAULT)
    }
}
