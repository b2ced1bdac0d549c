/*
 * Shows an exit confirmation dialog that embeds a native ad: onCreate picks one of three layouts
 * by layoutType, reuses or inflates a native ad view, adds it to the frame, fills it through the
 * interstitial ad manager and wires the exit and cancel buttons.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.InterstitialAdManager
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.nbtechnology.screenmirroring.garlaro.R

class ExitAdDialog(
    var mContext: Context,
    var nativeAd: NativeAd,
    var layoutType:Int, var adView: NativeAdView? = null
) :
    Dialog(ContextThemeWrapper(mContext, R.style.AdsAppTheme)) {

    var exitListener: ExitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Any value other than 1 or 2 falls back to the third layout.
        when (layoutType) {
            1 -> setContentView(R.layout.view_dialog_exit1)
            2 -> setContentView(R.layout.view_dialog_exit2)
            else -> setContentView(R.layout.view_dialog_exit3)
        }

        val btnExit = findViewById<TextView>(R.id.btnExit)
        val btnCancel = findViewById<TextView>(R.id.btnCancel)
        val adFrame = findViewById<FrameLayout>(R.id.frAds)

        // A caller-supplied adView is kept; types 1 and 2 both inflate native_exit_a, and all
        // others inflate native_exit_b.
        if (adView == null) {
            when (layoutType) {
                1 -> adView = LayoutInflater.from(getContext())
                    .inflate(R.layout.native_exit_a, null) as NativeAdView
                2-> adView = LayoutInflater.from(getContext())
                    .inflate(R.layout.native_exit_a, null) as NativeAdView
                else -> adView = LayoutInflater.from(getContext())
                    .inflate(R.layout.native_exit_b, null) as NativeAdView
            }



        }
        // The ad view must not already have a parent, or addView throws.
        adFrame.addView(adView)
        // Population is skipped when no manager instance exists, which leaves the ad view empty.
        InterstitialAdManager.getInstance()?.populateNativeAdView(getContext(),nativeAd,adView!!)

        btnExit.setOnClickListener(DialogClickListener(this, 0))

        btnCancel.setOnClickListener(DialogClickListener(this, 1))
    }


}
