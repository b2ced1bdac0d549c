/*
 * Handles a tap in the device list by storing the tapped device, attaching the controller's
 * listener and connecting.
 */
package cast

import android.view.View
import android.widget.AdapterView
import com.connectsdk.device.ConnectableDevice

/**
 * The device picker's item tap: the tapped TV becomes the controller's device and is connected; onDeviceReady then
 * runs the queued action.
 */
class DevicePickListener(private val controller: MirrorController) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The adapter must hold ConnectableDevice items, or this cast throws.
        val device = parent.getItemAtPosition(position) as ConnectableDevice
        controller.deviceState.value = device
        // The listener is attached before connect, so a quick ready callback cannot be missed.
        device.addListener(controller.deviceListener)
        controller.devicePicker?.pickDevice(device)
        device.connect()
    }
}
