package app.castscreen

import android.content.Context
import app.ads2.UpdateSkus
import app.dialog.InAppBuyDialog

/**
 * Offers the upgrade: the buy dialog for the pro product, priced by BillingManager.
 */
fun launchProPurchase(context: Context) {
    InAppBuyDialog(context, UpdateSkus.updateSkuIds[0]).show()
}
