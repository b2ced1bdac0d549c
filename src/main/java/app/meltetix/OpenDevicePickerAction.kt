/*
 * A callback object that forwards each invoke to controller.openDevicePicker and holds no other
 * state.
 */
package app.meltetix

import cast.MirrorController

class OpenDevicePickerAction(private val controller: MirrorController) : Function0<Unit> {
    override fun invoke() {
        // The cast button's action.
        controller.openDevicePicker()
    }
}
