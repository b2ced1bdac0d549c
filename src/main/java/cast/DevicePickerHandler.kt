package cast

import com.connectsdk.device.DevicePicker
import f4.k
import logging.Logger2

class DevicePickerHandler(private val controller: MirrorController) : DevicePicker.DevicePickerInterface {
    override fun onPressHelp() {
        // Passes helpNavigator and "helpScreen" to k; skipped while helpNavigator is null.
        controller.helpNavigator?.let {
            k(it, "helpScreen")
        }
    }

    override fun onPressRetry() {
        Logger2.log.debug("DevicePicker onPressBack")
    }
}
