/*
 * Packages one chosen Progressive as a no-argument callback, so it can run at once or be handed to
 * disconnect. Each invoke shows an interstitial. Only in its callback is the URL streamed as video
 * and then the controlVideo route pushed, in that order.
 */
package app.meltetix

import android.content.Context
import app.ads.InterstitialAdManager
import cast.MirrorController
import androidx.navigation.NavController

class CastVideoAction (
    private val context: Context,
    private val player: MirrorController,
    private val progressive: Progressive,
    private val navController: NavController
) : Function0<Unit> {
    override fun invoke() {
        // With no ad manager instance nothing runs, because streaming starts only inside the ad
        // callback.
        InterstitialAdManager.getInstance()?.showInterstitial(context) {
            player.streamUrl(
                isVideo = true,
                linkUrl = progressive.url!!)
            navController.navigate("controlVideo")
        }
    }
}
