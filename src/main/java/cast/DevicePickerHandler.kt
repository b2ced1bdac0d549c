package cast

import com.connectsdk.device.DevicePicker
import f4.k
import fo.a_2

class DevicePickerHandler(private val controller: MirrorController) : DevicePicker.DevicePickerInterface {
    override fun onPressHelp() {
        // Passes helpNavigator and "helpScreen" to k; skipped while helpNavigator is null.
        controller.helpNavigator?.let {
            k(it, "helpScreen")
        }
    }

    override fun onPressRetry() {
        a_2.a.a("DevicePicker onPressBack")
    }
}
