package app.meltetix

import android.content.Context
import app.ads.InterstitialAdManager
import cast.MirrorController
import f4.i_2
import f4.u_2

class VideoPlayerInit (
    private val context: Context,
    private val player: MirrorController,
    private val progressive: Progressive,
    private val entryDisposer: u_2
) : Function0<Unit> {
    override fun invoke() {
        // With no ad manager instance nothing runs, because streaming starts only inside the ad
        // callback.
        InterstitialAdManager.getInstance()?.showInterstitial(context) {
            player.streamUrl(
                video = true,
                cropEnabled = null)
            i_2.k(entryDisposer, "controlVideo", null, null, 6, null)
        }
    }
}
