/*
 * The manager's lists and maps are filled only from onSkuDetailsResponse; onPurchasesUpdated logs
 * the response code and nothing else.
 */
package app.ads2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import logging.Logger

/**
 * One listener for BillingManager's billing answers, told apart by tag: 0 purchase updates, 1 the inapp
 * product details, 2 the subs product details. A product list that answers OK is kept, each product under
 * its sku, where the price getters read it.
 */
class SkuDetailsResponse(private val manager: BillingManager, private val tag: Int) :
    PurchasesUpdatedListener, SkuDetailsResponseListener {

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        Logger.log.debug("onPurchasesUpdated: " + result.responseCode)
    }

    override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        // Response code 0 is BillingClient's OK; on any other code, or a null list, the stored
        // details stay as they were.
        if (result.responseCode != 0 || skuDetailsList == null) return
        // Any tag other than 1, including 0, writes to the subs fields.
        val details = if (tag == 1) manager.inAppDetails else manager.subsDetails
        if (tag == 1) manager.inAppSkuDetails = skuDetailsList else manager.subsSkuDetails = skuDetailsList
        // New skus are added and existing ones replaced; a sku missing from this answer keeps its
        // old entry.
        skuDetailsList.forEach { details[it.sku] = it }
    }
}
