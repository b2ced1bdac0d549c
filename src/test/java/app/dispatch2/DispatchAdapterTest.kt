/*
 * Checks that DispatchAdapter, passed to AdLoader as the native ad listener, forwards the loaded
 * ad to the NativeAdHandler it wraps. The load result arrives on the main looper, which is idled
 * before the handler's list is read. Exactly one ad, with the expected headline, must have
 * arrived.
 */
package app.dispatch2

import android.os.Looper
import app.ads2.NativeAdHandler
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DispatchAdapterTest {
    @Test
    fun loadedNativeAdIsHandedToTheHandler() {
        val kept = ArrayList<NativeAd>()
        val handler = object : NativeAdHandler() {
            override fun onNativeAdLoaded(nativeAd: NativeAd) {
                kept.add(nativeAd)
            }
        }
        AdLoader.Builder(RuntimeEnvironment.getApplication(), "ca-app-pub-0000000000000000/0000000000")
            .forNativeAd(DispatchAdapter(handler)).build().loadAd(AdRequest.Builder().build())
        // Delivers the pending load callback; without this, kept would still be empty.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Stand-in native ad"), kept.map { it.headline })
    }
}
