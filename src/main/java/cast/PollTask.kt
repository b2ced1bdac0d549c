package cast

import com.connectsdk.service.capability.MediaControl
import java.util.TimerTask

/**
 * Runs on the Timer thread, not the main thread, every pollIntervalMs.
 */
class PollTask(private val mediaControlController: MirrorController) : TimerTask() {
    override fun run() {
        // Position is asked for on every tick, but only when the device reports
        // MediaControl.Position.
        if (mediaControlController.mediaControl != null && mediaControlController.getDevice() != null) {
            if (mediaControlController.getDevice()
                    ?.hasCapability(MediaControl.Position) == true
            ) {
                mediaControlController.mediaControl
                    ?.getPosition(mediaControlController.positionListener)
            }
        }

        val mediaControl: MediaControl? = mediaControlController.mediaControl
        if (mediaControl != null) {
            if (mediaControlController.getDevice() != null) {
                if (mediaControlController.getDevice()
                        ?.hasCapability(MediaControl.Duration) == true
                ) {
                    // Devices with play state subscription get their duration from the Playing
                    // callback. Here it is fetched only while still unknown (0 or less).
                    if (!mediaControlController.getDevice()
                            ?.hasCapability(MediaControl.PlayState_Subscribe)!!
                    ) {
                        if (mediaControlController.getDuration() <= 0) {
                            mediaControlController.mediaControl
                                ?.getDuration(mediaControlController.durationListener)
                        }
                    }
                }
            }
        }
    }
}
