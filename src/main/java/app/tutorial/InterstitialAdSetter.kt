/*
 * Stores a loaded interstitial ad, or null to clear it, into Compose state, so this object can be
 * passed wherever an ad callback function is expected.
 */
package app.tutorial

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdSetter(

    private val interstitialAdState: MutableState<InterstitialAd?>

) : (InterstitialAd?) -> Unit {



    override fun invoke(interstitialAd: InterstitialAd?) {

        // Writing the state value makes composables that read it recompose.
        interstitialAdState.value = interstitialAd

    }

}
