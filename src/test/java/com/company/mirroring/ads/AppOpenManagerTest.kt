/*
 * Tests the app open ad manager's singleton under Robolectric. setUp connects the billing manager,
 * gives the manager the application and an ad unit, and registers it for activity lifecycle
 * callbacks so that it sees the foreground activity. The shared step loads an ad, brings up an
 * activity and signals a process start; the held ad is then used up and its toast shown. After
 * that a new ad loads, unless a purchase was seeded.
 */
package com.company.mirroring.ads

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads2.BillingManager
import app.ads2.UpdateSkus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppOpenManagerTest {
    private val manager = AppOpenManager.getInstance()!!

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        BillingManager.instance.startConnection(app, UpdateSkus.updateSkuIds)
        manager.application = app
        manager.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        app.registerActivityLifecycleCallbacks(manager)
    }

    @After
    fun clear() = BillingClient.setTestPurchases("inapp", null)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun loadThenComeToTheForeground() {
        manager.loadOpenAppAd(false)
        idle()
        // The ad is available before the start and gone right after it, because showing takes the
        // held ad before the main looper has run the toast.
        assertTrue(manager.isAdAvailable(false))
        Robolectric.buildActivity(Activity::class.java).setup()
        manager.onStart(ProcessLifecycleOwner.get())
        assertFalse(manager.isAdAvailable(false))
        idle()
        assertEquals("Stand-in app open ad", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theHeldAdShowsOnComingToTheForegroundAndTheNextLoads() {
        loadThenComeToTheForeground()
        idle()
        // The extra idle lets the reload that follows the show finish.
        assertTrue(manager.isAdAvailable(false))
    }

    @Test
    fun aPurchaseStopsTheNextLoad() {
        BillingClient.setTestPurchases("inapp", listOf(Purchase("{\"productId\":\"update_pro\"}", "")))
        loadThenComeToTheForeground()
        idle()
        // With the update_pro purchase present, the reload after the show is skipped, so no ad is
        // held.
        assertFalse(manager.isAdAvailable(false))
    }
}
