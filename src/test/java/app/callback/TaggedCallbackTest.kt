/*
 * Loads a native ad through an AdLoader, with TaggedCallback as its native-ad listener. It then
 * checks that the callback binds the ad's headline and call-to-action into a NativeAdView inflated
 * from the app's layout.
 */
package app.callback

import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdView
import com.nbtechnology.screenmirroring.garlaro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaggedCallbackTest {
    @Test
    fun loadedNativeAdFillsTheAdView() {
        val context = RuntimeEnvironment.getApplication()
        // The layout is inflated with no parent only to get at the NativeAdView that the callback
        // writes into.
        val adView = LayoutInflater.from(context).inflate(R.layout.frame_native_ad_view, null)
            .findViewById<NativeAdView>(R.id.nativeAdView)
        AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")
            .forNativeAd(TaggedCallback(context, adView)).build().loadAd(AdRequest.Builder().build())
        // The load is delivered on the main looper, and the views stay empty until it is idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Stand-in native ad", (adView.headlineView as TextView).text.toString())
        // The call-to-action view shows the ad's action text.
        assertEquals("Open", (adView.callToActionView as TextView).text.toString())
    }
}
