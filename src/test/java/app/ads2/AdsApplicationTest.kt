/*
 * Starts the application object by hand and checks what its onCreate sets going. Without a
 * purchase, the ad SDKs log their init, an app-open ad and an interstitial are loaded, and billing
 * reports a price. A purchase of update_pro stops both ad loads.
 */
package app.ads2

import android.app.Application
import android.content.Context
import android.os.Looper
import app.dispatch.AdHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.company.mirroring.ScreenMirroringApp
import com.company.mirroring.ads.AppOpenManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

// The app is started in the test, after the test has set (or not) a purchase.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsApplicationTest {
    private val appOpen = AppOpenManager.getInstance()!!

    @Before
    fun forgetEarlierAds() {
        AdHolder.interstitialAd = null
        // AppOpenManager is a singleton whose private ads map outlives each test. Clearing it
        // through reflection makes isAdAvailable reflect only this test's start.
        ReflectionHelpers.getField<HashMap<Boolean, Any>>(appOpen, "ads").clear()
    }

    @After
    fun clear() = BillingClient.setTestPurchases("inapp", null)

    private fun start() {
        val app = ScreenMirroringApp()
        // attach is not public, so it is called by reflection. This gives the app a base context
        // before onCreate.
        ReflectionHelpers.callInstanceMethod<Any>(app, "attach",
            ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication().baseContext))
        app.onCreate()
        // The SDK inits and ad loads finish on the main looper, so it is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theAdSdksStartAndTheFirstAdsLoad() {
        start()
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.contains("MobileAds initialized"))
        assertTrue(logs.contains("init TTAdSdk succeeded"))
        assertTrue(logs.contains("InMobi Init + null"))
        assertTrue(logs.any { it.startsWith("AppLovinSdk get instance ") })
        assertTrue(appOpen.isAdAvailable(false))
        assertNotNull(AdHolder.interstitialAd)
        // Billing connected during the start, so the price for update_pro is already known here.
        assertEquals("$0.99", BillingManager.instance.getPrice("update_pro"))
    }

    @Test
    fun aPurchaseSkipsTheLoads() {
        BillingClient.setTestPurchases("inapp", listOf(Purchase("{\"productId\":\"update_pro\"}", "")))
        start()
        assertFalse(appOpen.isAdAvailable(false))
        assertNull(AdHolder.interstitialAd)
    }
}
