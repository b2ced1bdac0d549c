/*
 * Watches the system's displays for MirrorState. On any add or removal, it sets hasExternalDisplay
 * to whether more than one display exists. An added display also starts MyForegroundService with
 * that display's name and sends a broadcast, but only while DisplayDispatch.pending is set. Any
 * removal stops the service.
 */
package cast

import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Build
import com.company.mirroring.service.MyForegroundService
import dispatch.DisplayDispatch
import logging.Logger

class DisplayChangeListener(
    private val mirrorState: MirrorState,
    private val displayManager: DisplayManager
) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
        mirrorState.hasExternalDisplay = displayManager.displays.size > 1

        if (DisplayDispatch.pending) {
            // The flag is cleared before the service starts, so one request starts it once and not
            // again on a later added display.
            DisplayDispatch.pending = false

            val display = displayManager.getDisplay(displayId)
            val name = display.name


            val serviceIntent = Intent(mirrorState.context, MyForegroundService::class.java)
            serviceIntent.putExtra("service_extra_name_tv", name)

            // From API 26, a service meant to run in the foreground is started with
            // startForegroundService. Older versions only have startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mirrorState.context.startForegroundService(serviceIntent)
            } else {
                mirrorState.context.startService(serviceIntent)
            }


            val broadcastIntent = Intent()
            broadcastIntent.action = "test.Broadcast"
            mirrorState.context.sendBroadcast(broadcastIntent)

            Logger.log.debug("test.Broadcast onDisplayAdded ${displayManager.displays.size}")
        }
    }

    override fun onDisplayRemoved(displayId: Int) {
        mirrorState.hasExternalDisplay = displayManager.displays.size > 1

        val intent = Intent(mirrorState.context, MyForegroundService::class.java)
        // Runs on every removal, whatever displayId was removed.
        mirrorState.context.stopService(intent)
    }

    override fun onDisplayChanged(displayId: Int) {
    }

}
