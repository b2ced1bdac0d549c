package cast

import com.connectsdk.device.DevicePicker
import logging.Logger

class DevicePickerHandler(private val controller: MirrorController) : DevicePicker.DevicePickerInterface {
    override fun onPressHelp() {
        // Opens the help screen through helpNavigator; skipped while helpNavigator is null.
        controller.helpNavigator?.let {
            it.navigate("helpScreen")
        }
    }

    override fun onPressRetry() {
        Logger.log.debug("DevicePicker onPressBack")
    }
}
