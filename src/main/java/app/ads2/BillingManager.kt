package app.ads2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import logging.Logger2
import r7.b_2
import r7.c_2
import r7.h_2
import r7.i_2

/**
 * Use the eager singleton in instance. placeholder is always null.
 */
class BillingManager {

    companion object {
        val placeholder: BillingManager? = null
        val instance = BillingManager()
    }

    var billingReady = false
    var billingClient: BillingClient? = null
    var inAppSkuDetails: List<SkuDetails>? = null
    var subsSkuDetails: List<SkuDetails>? = null
    var retryCount = 0
    var subsIds: MutableList<String> = ArrayList()
    var inAppIds: MutableList<String> = ArrayList()
    val inAppDetails = mutableMapOf<String, SkuDetails>()
    val subsDetails = mutableMapOf<String, SkuDetails>()
    var currency = ""

    /**
     * The int tags are 0 here, 1 for the inapp request and 2 for the subs request, which keeps
     * each response apart.
     */
    var purchasesUpdatedListener: h_2 = SkuDetailsResponse(this, 0)

    var billingClientStateListener: b_2 =
        object : b_2 {
            override fun a(billingResult: c_2) {
                val log1 = Logger2.log
                log1.debug("onBillingSetupFinished:  " + billingResult.a)
                // This is set for every result value, including errors, before the branch runs.
                this@BillingManager.billingReady = true
                when (billingResult.a) {
                    0 -> {
                        // The ids are copied, so a later change to inAppIds does not alter a
                        // request already sent.
                        val inAppPriceIdsCache = ArrayList(
                            inAppIds
                        )
                        // A local val lets the mutable property be smart-cast after the null
                        // check. With no client, nothing is requested.
                        val billingClient = billingClient
                        if (billingClient != null) {
                            billingClient.b(
                                i_2().apply {
                                    this.a = "inapp"
                                    this.b = inAppPriceIdsCache as MutableList<String>
                                }, SkuDetailsResponse(this@BillingManager, 1)
                            )
                        }
                        val subsPriceIdsCache: ArrayList<String> =
                            ArrayList<String>(
                                subsIds
                            )
                        val billingClient1 = billingClient
                        if (billingClient1 != null) {
                            billingClient1.b(
                                i_2().apply {
                                    this.a = "subs"
                                    this.b = subsPriceIdsCache as MutableList<String>
                                }, SkuDetailsResponse(this@BillingManager, 2)
                            )
                        }
                    }
                    // Only values 2 and 6 are logged. Any other non-zero value falls through
                    // silently.
                    2, 6 -> {
                        log1.error("onBillingSetupFinished:ERROR ")
                    }
                }
            }

            // A disconnect is ignored. Nothing reconnects, and billingReady stays as it was.
            override fun onBillingServiceDisconnected() {
            }
        }
    var priceMultiplier = 1.0

    /**
     * This returns true on the first purchase whose b() contains any configured id. An empty id
     * list skips that type. A null client or a non-zero status counts as no purchase.
     */
    fun hasPurchase(): Boolean {
        val check = false
        if (!inAppIds.isEmpty()) {
            val purchaseResult = billingClient?.a("inapp")
            if (purchaseResult != null && purchaseResult.b.a == 0) {
                purchaseResult.a?.forEach {
                    inAppIds.forEach { inAppId ->
                        if (it.b().contains(inAppId))
                            return true
                    }
                }
            }
        }
        if (!subsIds.isEmpty()) {
            val purchaseResult = billingClient?.a("subs")
            if (purchaseResult != null && purchaseResult.b.a == 0) {
                purchaseResult.a?.forEach {
                    subsIds.forEach { subsId ->
                        if (it.b().contains(subsId))
                            return true
                    }
                }
            }
        }
        return check
    }

    /**
     * This looks only in inAppDetails. An unknown sku gives "", so callers cannot tell a missing
     * price from an empty one.
     */
    fun getPrice(sku: String): String {
        val skuDetails = inAppDetails[sku]?: return ""
        Logger2.log.error("getPrice: "+skuDetails.b.optString("price"))
        return skuDetails.b.optString("price")
    }


    /**
     * A type of 1 selects inapp, and any other value selects subs. A missing sku gives 0.0. The
     * value is in millionths of the currency unit, so 1990000 means 1.99.
     */
    fun getPriceAmountMicros(sku: String, type: Int): Double {
        val skuDetails = when (type) {
            1 -> inAppDetails[sku]
            else -> subsDetails[sku]
        } ?: return 0.0
        return skuDetails.b.optLong("price_amount_micros").toDouble()
    }

    /**
     * This uses the same type rule as getPriceAmountMicros. A missing sku gives "".
     */
    fun getCurrencyCode(sku: String, type: Int): String {
        val skuDetails = when (type) {
            1 -> inAppDetails[sku]
            else -> subsDetails[sku]
        } ?: return ""
        return skuDetails.b.optString("price_currency_code")
    }
}
