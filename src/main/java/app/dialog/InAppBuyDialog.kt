/*
 * Shows a purchase offer for one product: the buy button forwards to the listener, and the
 * displayed price comes from BillingManager, with a crossed-out higher price shown only when the
 * manager's price multiplier differs from 1.0.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import app.ads2.AppGlobal
import app.ads2.BillingManager
import com.nbtechnology.screenmirroring.garlaro.R
import java.text.NumberFormat
import java.util.Currency

/**
 * The theme, layout and view ids all come from the app's own R.
 */
class InAppBuyDialog(context: Context, val productId: String) : Dialog(
    ContextThemeWrapper(
        context,
        R.style.AdsAppTheme
    )
) {

    interface PurchaseListener {
        fun onPurchase()
    }

    var listener: PurchaseListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.nbtechnology.screenmirroring.garlaro.R.layout.dialog_inapp_buy)

        findViewById<View>(com.nbtechnology.screenmirroring.garlaro.R.id.iv_close).setOnClickListener { dismiss() }
        // The dialog stays open after a tap; with no listener set, the tap does nothing.
        findViewById<View>(com.nbtechnology.screenmirroring.garlaro.R.id.tv_pucharse).setOnClickListener {
            listener?.onPurchase()
        }

        val tvOldPrice: TextView = findViewById(com.nbtechnology.screenmirroring.garlaro.R.id.tv_old_price)
        val tvPrice: TextView = findViewById(com.nbtechnology.screenmirroring.garlaro.R.id.tv_price)

        val manager = BillingManager.instance

        if (manager.priceMultiplier == 1.0) {
            tvOldPrice.setVisibility(View.GONE)
            findViewById<View>(com.nbtechnology.screenmirroring.garlaro.R.id.view_split).setVisibility(View.GONE)
        } else {
            tvOldPrice.setVisibility(View.VISIBLE)
            findViewById<View>(com.nbtechnology.screenmirroring.garlaro.R.id.view_split).setVisibility(View.VISIBLE)

            // Debug builds read the reserved test product instead of productId.
            val currencyCode =
                if (AppGlobal.buildDebug) manager.getCurrencyCode("android.test.purchased", 1) else
                    manager.getCurrencyCode(productId, 1)
            val priceAmount =
                if (AppGlobal.buildDebug) manager.getPriceAmountMicros("android.test.purchased", 1) else
                    manager.getPriceAmountMicros(productId, 1)

            // Converts micros to currency units and scales them: 4,990,000 micros with multiplier
            // 2.0 gives 9.98, shown as a whole amount such as 10 because fraction digits are
            // capped at 0.
            val price = priceAmount * manager.priceMultiplier / 1000000

            val formatter = NumberFormat.getCurrencyInstance()
            formatter.maximumFractionDigits = 0
            // currencyCode must be non-null or this throws; a code that is not three characters
            // long keeps the default locale's currency.
            if (currencyCode!!.length == 3) {
                formatter.currency = Currency.getInstance(currencyCode)
            }
            val formattedPrice = formatter.format(price)
            tvOldPrice.text = formattedPrice
        }

        tvPrice.text =
            if (AppGlobal.buildDebug) manager.getPrice("android.test.purchased") else manager.getPrice(
                productId
            )

        // The strike-through is set even when the old price is hidden.
        tvOldPrice.setPaintFlags(tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
    }
}
