/*
 * Tests the BannerAd and NativeAd composables inside a ComponentActivity. The banner slot holds an
 * AdView with its loaded content, hides its shimmer placeholder and posts a warning notification
 * for the ad unit id. When update_pro has been bought, the banner slot stays empty. The native
 * slot fills its headline.
 */
package app.ads3

import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.ads2.BillingManager
import app.ads2.UpdateSkus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.nbtechnology.screenmirroring.garlaro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class AdComposablesTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(RuleChain.outerRule(object : ExternalResource() {
        // This rule wraps the compose rule, so billing connects before the activity launches and
        // before any content is set.
        override fun before() = BillingManager.instance.startConnection(RuntimeEnvironment.getApplication(), UpdateSkus.updateSkuIds)
    }).around(compose))

    @After
    fun clear() = BillingClient.setTestPurchases("inapp", null)

    private fun showBanner(): FrameLayout {
        compose.setContent { BannerAd(R.layout.frame_banner_ad_50, "ca-app-pub-0000000000000000/0000000000") }
        compose.waitForIdle()
        // waitForIdle settles composition, but the ad load is delivered on the main looper, so
        // that looper is idled too before the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        return compose.activity.findViewById(R.id.banner_container)
    }

    @Test
    fun theBannerSlotShowsItsAdAndWarnsOfATestId() {
        val container = showBanner()
        val banner = container.getChildAt(0) as AdView
        assertEquals("Stand-in banner ad", (banner.getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, compose.activity.findViewById<View>(R.id.shimmer_container_banner).visibility)
        // The banner's warning is posted under notification id 2.
        assertNotNull(shadowOf(compose.activity.getSystemService(NotificationManager::class.java)).getNotification(2))
    }

    @Test
    fun aPurchaseLeavesTheBannerSlotEmpty() {
        BillingClient.setTestPurchases("inapp", listOf(Purchase("{\"productId\":\"update_pro\"}", "")))
        // With the product bought, no AdView is added, and the shimmer is still hidden rather than
        // left showing.
        assertEquals(0, showBanner().childCount)
        assertEquals(View.GONE, compose.activity.findViewById<View>(R.id.shimmer_container_banner).visibility)
    }

    @Test
    fun theNativeSlotFills() {
        compose.setContent { NativeAd(R.layout.frame_native_ad_view, "ca-app-pub-0000000000000000/0000000000") }
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Stand-in native ad", compose.activity.findViewById<TextView>(R.id.ad_headline).text.toString())
    }
}
