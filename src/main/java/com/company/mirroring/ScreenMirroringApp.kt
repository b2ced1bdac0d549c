/*
 * Supplies the ad test devices, the supportPangle switch with its app id, and the app-open unit as
 * properties of the app object.
 */
package com.company.mirroring

import app.ads2.AdsApplication
import app.ads2.AdTestDevices

/**
 * The app's Application: the ad settings that AdsApplication reads at start.
 */
class ScreenMirroringApp : AdsApplication() {
    val testDeviceIds: List<String> = AdTestDevices.testDeviceIds
    val supportPangle = true
    val supportPangleAppId = "0000000"
    val appOpenAdId: String? = "ca-app-pub-0000000000000000/0000000000"

    companion object {
        const val launchState = 0
    }
}
