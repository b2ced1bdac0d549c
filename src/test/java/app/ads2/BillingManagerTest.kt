/*
 * Tests BillingManager's purchase check and the InAppBuyDialog that shows its prices. Billing
 * connects before each test with the app's SKU list. The manager is a shared instance, so test
 * purchases and the price multiplier are reset after each test.
 */
package app.ads2

import android.app.Activity
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dialog.InAppBuyDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.nbtechnology.screenmirroring.garlaro.R
import org.json.JSONArray
import org.json.JSONObject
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

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val billing = BillingManager.instance

    @Before
    fun start() {
        // As the app's start does.
        AppGlobal.buildDebug = false
        billing.startConnection(RuntimeEnvironment.getApplication(), UpdateSkus.updateSkuIds)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun clear() {
        BillingClient.setTestPurchases("inapp", null)
        // priceMultiplier stays set on the singleton; leaving 2.0 behind would make the old price
        // appear in other tests.
        billing.priceMultiplier = 1.0
    }

    /**
     * Builds a purchase whose JSON lists one product id under productIds, with an empty signature.
     */
    private fun purchaseOf(sku: String) = Purchase(JSONObject().put("productIds", JSONArray(listOf(sku))).toString(), "")

    @Test
    fun onlyAPurchaseOfTheAppsProductCounts() {
        // No reconnect happens between these checks, so hasPurchase picks up whatever test
        // purchases are set at the time of each call.
        assertFalse(billing.hasPurchase())
        BillingClient.setTestPurchases("inapp", listOf(purchaseOf("other_product")))
        assertFalse(billing.hasPurchase())
        BillingClient.setTestPurchases("inapp", listOf(purchaseOf("update_pro")))
        assertTrue(billing.hasPurchase())
    }

    @Test
    fun theBuyDialogShowsThePriceAndStaysUnpaid() {
        val dialog = InAppBuyDialog(Robolectric.buildActivity(Activity::class.java).setup().get(), "update_pro")
        var asked = false
        dialog.listener = object : InAppBuyDialog.PurchaseListener {
            override fun onPurchase() { asked = true }
        }
        dialog.show()
        assertEquals("$0.99", dialog.findViewById<TextView>(R.id.tv_price).text.toString())
        // At the default multiplier of 1.0 there is no old price, so its view is hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_old_price).visibility)
        dialog.findViewById<View>(R.id.tv_pucharse).performClick()
        assertTrue(asked)
        // The purchase button only notifies the listener and records no purchase.
        assertFalse(billing.hasPurchase())
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aPriceMultiplierShowsTheOldPriceStruckThrough() {
        billing.priceMultiplier = 2.0
        val dialog = InAppBuyDialog(Robolectric.buildActivity(Activity::class.java).setup().get(), "update_pro")
        dialog.show()
        val oldPrice = dialog.findViewById<TextView>(R.id.tv_old_price)
        assertEquals(View.VISIBLE, oldPrice.visibility)
        // 0.99 × 2 with no fraction digits
        assertEquals("$2", oldPrice.text.toString())
        // The old price is struck through by setting STRIKE_THRU_TEXT_FLAG on the view's paint.
        assertTrue(oldPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
    }
}
