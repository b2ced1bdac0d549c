/*
 * Tests InterstitialAdManager against the shared AdHolder slot. A load fills the slot only once
 * the main looper runs. showInterstitial calls its callback at once when the slot is empty;
 * otherwise it calls back only after the ad has shown, and a fresh ad is loaded into the slot. The
 * last test checks the notification that showTestAdWarning posts for an ad unit id.
 */
package app.ads

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.dispatch.AdHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InterstitialAdManagerTest {
    private val manager = InterstitialAdManager.getInstance()!!
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun nothingHeld() {
        // The manager is a singleton and AdHolder is static. Clearing the slot before each test
        // keeps an ad loaded by an earlier test from being shown.
        AdHolder.interstitialAd = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun holdOne() {
        manager.loadInterstitial(activity, InterstitialAdManager.INTERSTITIAL_AD_UNIT_ID) { AdHolder.interstitialAd = it }
        // The load completes asynchronously, so nothing is held until the main looper is idled.
        assertNull(AdHolder.interstitialAd)
        idle()
        assertNotNull(AdHolder.interstitialAd)
    }

    @Test
    fun withNoAdHeldTheCallbackRunsAtOnce() {
        var runs = 0
        manager.showInterstitial(activity) { runs++ }
        assertEquals(1, runs)
    }

    @Test
    fun aHeldAdShowsThenTheCallbackRunsAndTheNextOneIsHeld() {
        holdOne()
        val shown = AdHolder.interstitialAd
        var runs = 0
        manager.showInterstitial(activity) { runs++ }
        // With an ad held, the callback waits for the ad to finish showing, which needs the looper
        // to run.
        assertEquals(0, runs)
        idle()
        assertEquals(1, runs)
        assertEquals("Stand-in interstitial ad", ShadowToast.getTextOfLatestToast())
        assertNotNull(AdHolder.interstitialAd)
        // A different instance shows that the shown ad was replaced by a new load rather than
        // kept.
        assertNotSame(shown, AdHolder.interstitialAd)
    }

    @Test
    fun anAdThatFailsToShowStillCallsBack() {
        holdOne()
        var runs = 0
        // The second show comes before the reload: the same ad can't show twice.
        manager.showInterstitial(activity) { runs++ }
        manager.showInterstitial(activity) { runs++ }
        idle()
        assertEquals(2, runs)
        assertNotNull(AdHolder.interstitialAd)
    }

    @Test
    fun aTestAdIdRaisesTheWarningNotification() {
        // The notification is posted under the id passed in (5), on a channel with the id
        // warning_ads.
        manager.showTestAdWarning(activity, 5, "ca-app-pub-0000000000000000/0000000000")
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        val notification = notifications.getNotification(5)
        assertEquals("Found test ad id", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Native Ads: ca-app-pub-0000000000000000/0000000000",
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(notifications.notificationChannels.any { it.id == "warning_ads" })
    }
}
