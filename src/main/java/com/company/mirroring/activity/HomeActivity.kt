/*
 * Hosts the home screen: it sets up ads, tracks whether a second display is attached, starts
 * device discovery, and hands that state to the Compose MainScreen. onCreate sets the shared
 * Preferences context first. Unless a purchase exists, it then loads a native ad. Inside
 * setContent it builds MirrorState and MirrorController. MainScreen reports through
 * updateIsRootRouter whether it is on its root route, and onBackPressed uses that flag to choose
 * between the exit dialog, closing the task, or default back handling. The display listener and
 * discovery manager are kept in fields so onDestroy can release them.
 */
package com.company.mirroring.activity

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.connectsdk.device.DevicePicker
import com.connectsdk.discovery.DiscoveryManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.nbtechnology.screenmirroring.garlaro.R
import app.ads.InterstitialAdManager
import app.ads.NativeAdListener
import app.ads2.BillingManager
import app.dispatch2.DispatchAdapter
import app.dialog.ExitAdDialog
import app.home2.HomeExitCallback
import app.home2.HomeNativeAdCallback
import app.prefs.Preferences
import app.home2.MainScreen
import cast.DevicePickerHandler
import cast.DisplayChangeListener
import cast.DevicePickListener
import cast.MirrorController
import cast.MirrorState
import logging.Logger
import theme.AppTheme

class HomeActivity : ComponentActivity() {
    var nativeAd: NativeAd? = null
    /**
     * Starts true, so back is handled by this activity until MainScreen clears it through
     * updateIsRootRouter.
     */
    var isRootRouter = true
    var nativeAdStyle = 0x1
    /**
     * Held only so onDestroy can unregister and stop them; both stay null if setContent never ran.
     */
    private var displayListener: DisplayChangeListener? = null
    private var discoveryManager: DiscoveryManager? = null

    fun updateIsRootRouter(isRootRouter: Boolean) {
        this.isRootRouter = isRootRouter
    }

    override fun onBackPressed() {
        if (isRootRouter) {
            // Copied to a local so the null check smart-casts, which a mutable property does not
            // allow.
            val nativeAd = nativeAd
            if (nativeAd != null) {
                ExitAdDialog(this, nativeAd, nativeAdStyle).apply {
                    setCancelable(false)
                    // MATCH_PARENT in both directions makes the dialog fill the screen; the layout
                    // is set before show().
                    window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    exitListener = HomeExitCallback(this@HomeActivity)
                    show()
                }
            } else {
                // With no ad to show, the whole task closes rather than only this activity.
                finishAffinity()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Preferences.appContext = applicationContext
        val adManager = InterstitialAdManager.getInstance()
        if (adManager != null) {
            val nativeAdCallback = HomeNativeAdCallback(this)
            val listArray = resources.getStringArray(R.array.list_id_test).toList()
            // If the configured ID list contains this unit ID, the ad manager is asked to show its
            // warning.
            if (listArray.contains("ca-app-pub-0000000000000000/0000000000")) adManager.showTestAdWarning(
                this,
                5,
                "ca-app-pub-0000000000000000/0000000000"
            )
            // Native ad loading is skipped entirely once a purchase exists; any video in the ad
            // starts muted.
            if (!BillingManager.instance.hasPurchase()) {
                AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                    .forNativeAd(DispatchAdapter(nativeAdCallback))
                    .withAdListener(NativeAdListener(nativeAdCallback))
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(
                            VideoOptions.Builder().setStartMuted(true).build()
                        ).build()
                    )
                    .build().loadAd(adManager.createAdRequest())
            }
        }

        setContent {
            // Track whether a second display is attached
            val mirrorState = MirrorState()
            mirrorState.context = this
            val manager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            Logger.log.debug("displayListener size: " + manager.displays.size)
            // Example: only the built-in display gives a size of 1, so false; with a second
            // display attached the size is 2, so true.
            mirrorState.hasExternalDisplay = manager.displays.size > 1
            displayListener = DisplayChangeListener(mirrorState, manager)
            // Handler() binds to the current thread's looper, so display callbacks arrive on the
            // main thread.
            manager.registerDisplayListener(displayListener, Handler())

            // Set up the device picker and start device discovery
            val mirrorController = MirrorController()
            mirrorController.context = this@HomeActivity
            // init must run before getInstance below, or there is no instance to fetch.
            DiscoveryManager.init(this@HomeActivity)
            val devicePicker = DevicePicker(this@HomeActivity)
            mirrorController.devicePicker = devicePicker
            mirrorController.dialog = devicePicker.getPickerDialog(
                "Device List",
                DevicePickerHandler(mirrorController),
                DevicePickListener(mirrorController)
            )
            val discoveryManager = DiscoveryManager.getInstance()
            this@HomeActivity.discoveryManager = discoveryManager
            mirrorController.discoveryManager = discoveryManager
            // Device types are registered and pairing is set to ON before start(), so discovery
            // begins with both in place.
            discoveryManager.registerDefaultDeviceTypes()
            mirrorController.discoveryManager!!.setPairingLevel(DiscoveryManager.PairingLevel.ON)
            mirrorController.discoveryManager!!.start()

            AppTheme(dynamicColor = true) {
                // The method reference lets the composables change the back behavior as navigation
                // moves between routes.
                MainScreen(mirrorState, mirrorController, ::updateIsRootRouter)
            }
        }
    }

    // The display listener and the discovery started in setContent end with this activity.
    override fun onDestroy() {
        super.onDestroy()
        displayListener?.let { (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).unregisterDisplayListener(it) }
        discoveryManager?.stop()
    }

    companion object {
        /**
         * Builds an explicit intent for this activity; callers start it themselves.
         */
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, HomeActivity::class.java)
    }
}
