/*
 * Checks the media view size check in TaskRunnable: it shows a toast when the native ad's media
 * view is too small, and only while AppGlobal.buildDebug is set. A layout is inflated and
 * optionally laid out at 2000 by 2000 pixels. Its media view is attached to the NativeAdView
 * before the check runs.
 */
package app.tasks

import android.view.LayoutInflater
import android.view.View
import app.ads2.AppGlobal
import com.google.android.gms.ads.nativead.NativeAdView
import com.nbtechnology.screenmirroring.garlaro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        // buildDebug is global state; resetting it keeps a false value from leaking into other
        // tests.
        AppGlobal.buildDebug = true
    }

    /** The toast the size check shows for the layout's 120 dp media view, laid out or not yet. */
    private fun sizeCheckToast(debug: Boolean, laidOut: Boolean): String? {
        AppGlobal.buildDebug = debug
        // Clears earlier toasts so a null result means this run showed none.
        ShadowToast.reset()
        val root = LayoutInflater.from(context).inflate(R.layout.frame_native_ad_view, null)
        if (laidOut) {
            val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
            root.measure(spec, spec)
            // Views that are never laid out keep zero size, which is what fails the check; after
            // layout the media view has its real size.
            root.layout(0, 0, 2000, 2000)
        }
        val adView = root.findViewById<NativeAdView>(R.id.nativeAdView)
        // The media view is attached before run, because the check reads it from the ad view.
        adView.mediaView = root.findViewById(R.id.ad_media)
        TaskRunnable(context, adView).run()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun smallMediaViewToastsOnlyInDebug() {
        assertEquals("Size media native not valid", sizeCheckToast(debug = true, laidOut = false))
        assertNull(sizeCheckToast(debug = true, laidOut = true))
        assertNull(sizeCheckToast(debug = false, laidOut = false))
    }
}
