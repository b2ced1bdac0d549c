/*
 * Wraps one Play Billing client shared through instance. startConnection records product ids and
 * connects; when setup answers with status 0, details for the in-app ids and the subscription ids
 * are requested in two async queries. hasPurchase asks the client synchronously for owned
 * purchases and matches them against the same id lists, while the price getters read cached
 * details by product id.
 */
package app.ads2

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import logging.Logger

class BillingManager {

    companion object {
        val placeholder: BillingManager? = null
        /**
         * AdsApplication.onCreate connects billing and checks purchases through this instance.
         */
        val instance = BillingManager()
    }

    /**
     * Set true for any setup answer, errors included, so it means setup replied rather than
     * succeeded.
     */
    var billingReady = false
    var billingClient: BillingClient? = null
    var inAppSkuDetails: List<SkuDetails>? = null
    var subsSkuDetails: List<SkuDetails>? = null
    var retryCount = 0
    /**
     * These lists decide both which purchases hasPurchase counts and which product details setup
     * requests.
     */
    var subsIds: MutableList<String> = ArrayList()
    var inAppIds: MutableList<String> = ArrayList()
    val inAppDetails = mutableMapOf<String, SkuDetails>()
    val subsDetails = mutableMapOf<String, SkuDetails>()
    var currency = ""

    /**
     * Purchase updates and the two detail queries each get a SkuDetailsResponse on this manager,
     * told apart by the int: 0 here, 1 in-app, 2 subscriptions.
     */
    var purchasesUpdatedListener: PurchasesUpdatedListener = SkuDetailsResponse(this, 0)

    var billingClientStateListener: BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val log1 = Logger.log
                log1.debug("onBillingSetupFinished:  " + billingResult.responseCode)
                this@BillingManager.billingReady = true
                when (billingResult.responseCode) {
                    0 -> {
                        // A copy goes to the async query, so ids added later to inAppIds do not
                        // change the request.
                        val inAppPriceIdsCache = ArrayList(
                            inAppIds
                        )
                        val billingClient = billingClient
                        if (billingClient != null) {
                            billingClient.querySkuDetailsAsync(
                                SkuDetailsParams.newBuilder().apply {
                                    setType("inapp")
                                    setSkusList(inAppPriceIdsCache as MutableList<String>)
                                }.build(), SkuDetailsResponse(this@BillingManager, 1)
                            )
                        }
                        val subsPriceIdsCache: ArrayList<String> =
                            ArrayList<String>(
                                subsIds
                            )
                        val billingClient1 = billingClient
                        if (billingClient1 != null) {
                            billingClient1.querySkuDetailsAsync(
                                SkuDetailsParams.newBuilder().apply {
                                    setType("subs")
                                    setSkusList(subsPriceIdsCache as MutableList<String>)
                                }.build(), SkuDetailsResponse(this@BillingManager, 2)
                            )
                        }
                    }
                    // Codes 2 and 6 are only logged; other non-zero codes do nothing here.
                    2, 6 -> {
                        log1.error("onBillingSetupFinished:ERROR ")
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        }
    var priceMultiplier = 1.0

    /**
     * Creates the billing client and connects; the in-app product ids join inAppIds, whose details are
     * looked up once the setup answers.
     */
    fun startConnection(context: Context, productIds: List<String>) {
        // Ids are appended, not replaced, so a repeated call keeps the earlier ones too.
        inAppIds.addAll(productIds)
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
            .enablePendingPurchases().build()
        billingClient?.startConnection(billingClientStateListener)
    }

    /**
     * This returns true on the first purchase whose skus contain any configured id. An empty id
     * list skips that type. A null client or a non-zero status counts as no purchase.
     */
    fun hasPurchase(): Boolean {
        // Example: with inAppIds [update_pro] and an owned in-app purchase whose skus hold
        // update_pro, the first loop returns true before subscriptions are queried; with no match
        // anywhere the result is false.
        val check = false
        if (!inAppIds.isEmpty()) {
            val purchaseResult = billingClient?.queryPurchases("inapp")
            if (purchaseResult != null && purchaseResult.billingResult.responseCode == 0) {
                purchaseResult.purchasesList?.forEach {
                    inAppIds.forEach { inAppId ->
                        if (it.skus.contains(inAppId))
                            return true
                    }
                }
            }
        }
        if (!subsIds.isEmpty()) {
            val purchaseResult = billingClient?.queryPurchases("subs")
            if (purchaseResult != null && purchaseResult.billingResult.responseCode == 0) {
                purchaseResult.purchasesList?.forEach {
                    subsIds.forEach { subsId ->
                        if (it.skus.contains(subsId))
                            return true
                    }
                }
            }
        }
        return check
    }

    fun getPrice(sku: String): String {
        // Only in-app details are read, so an unknown or subscription id gives an empty string.
        val skuDetails = inAppDetails[sku]?: return ""
        Logger.log.error("getPrice: "+skuDetails.price)
        return skuDetails.price
    }


    /**
     * Type 1 reads in-app details and any other value reads subscriptions; amounts are millionths
     * of a unit, so 1.99 gives 1990000.0, and an unknown id gives 0.0.
     */
    fun getPriceAmountMicros(sku: String, type: Int): Double {
        val skuDetails = when (type) {
            1 -> inAppDetails[sku]
            else -> subsDetails[sku]
        } ?: return 0.0
        return skuDetails.priceAmountMicros.toDouble()
    }

    /**
     * Uses the same type rule; an unknown id gives an empty code.
     */
    fun getCurrencyCode(sku: String, type: Int): String {
        val skuDetails = when (type) {
            1 -> inAppDetails[sku]
            else -> subsDetails[sku]
        } ?: return ""
        return skuDetails.priceCurrencyCode
    }
}
