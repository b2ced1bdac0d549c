/*
 * Checks that the exit dialog shows a loaded native ad and reports the user's choice through
 * ExitListener. An ad is loaded through AdLoader under Robolectric, and that one ad then backs a
 * fresh ExitAdDialog for each button. Clicking Cancel and then Exit must dismiss each dialog and
 * report false and then true, in that order.
 */
package app.dialog

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.nbtechnology.screenmirroring.garlaro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitAdDialogTest {
    @Test
    fun theDialogShowsTheNativeAdAndEitherButtonClosesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ad: NativeAd? = null
        // The load callback runs on the main looper, so ad stays null until the looper is idled
        // below.
        AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000").forNativeAd { ad = it }.build()
            .loadAd(AdRequest.Builder().build())
        shadowOf(Looper.getMainLooper()).idle()
        val answers = ArrayList<Boolean>()
        val controller = object : ExitListener {
            override fun onExitConfirmed(confirmed: Boolean) { answers.add(confirmed) }
        }
        // Each pass opens a new dialog, so answers collects one value per button, in list order.
        for (button in listOf(R.id.btnCancel, R.id.btnExit)) {
            val dialog = ExitAdDialog(activity, ad!!, 1).apply { exitListener = controller; show() }
            // The headline view is filled from the ad's headline text.
            assertEquals("Stand-in native ad", dialog.findViewById<TextView>(R.id.ad_headline).text.toString())
            dialog.findViewById<TextView>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf(false, true), answers)
    }
}
