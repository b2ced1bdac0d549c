/*
 * The dialog is shown at once. Buy does nothing when BillingManager has no stored details for the
 * product yet or no billing client, and the context must be an Activity or the cast throws.
 */
package app.castscreen

import android.app.Activity
import android.content.Context
import app.ads2.BillingManager
import app.ads2.UpdateSkus
import app.dialog.InAppBuyDialog
import com.android.billingclient.api.BillingFlowParams

/**
 * Offers the upgrade: the buy dialog for the pro product, priced by BillingManager. Buy starts the
 * purchase flow for that product; its answer reaches BillingManager's purchasesUpdatedListener.
 */
fun launchProPurchase(context: Context) {
    val dialog = InAppBuyDialog(context, UpdateSkus.updateSkuIds[0])
    dialog.listener = object : InAppBuyDialog.PurchaseListener {
        override fun onPurchase() {
            // Details exist only after an OK inapp answer has reached SkuDetailsResponse with tag
            // 1.
            val details = BillingManager.instance.inAppDetails[dialog.productId] ?: return
            BillingManager.instance.billingClient?.launchBillingFlow(
                context as Activity, BillingFlowParams.newBuilder().setSkuDetails(details).build()
            )
        }
    }
    dialog.show()
}
