/*
 * Runs on each MirrorController poll tick. With a media control and a device, it asks for the
 * playback position when the device supports that. It asks for the duration only when the device
 * supports duration but not play-state subscription, and no duration above 0 is stored yet.
 */
package cast

import com.connectsdk.service.capability.MediaControl
import java.util.TimerTask

class PollTask(private val controller: MirrorController) : TimerTask() {
    override fun run() {
        if (controller.mediaControl != null && controller.getDevice() != null) {
            if (controller.getDevice()
                    ?.hasCapability(MediaControl.Position) == true
            ) {
                controller.mediaControl
                    ?.getPosition(controller.positionListener)
            }
        }

        val mediaControl: MediaControl? = controller.mediaControl
        if (mediaControl != null) {
            if (controller.getDevice() != null) {
                if (controller.getDevice()
                        ?.hasCapability(MediaControl.Duration) == true
                ) {
                    if (!controller.getDevice()
                            ?.hasCapability(MediaControl.PlayState_Subscribe)!!
                    ) {
                        // Once durationListener has stored a duration, for example 120000, later
                        // ticks skip this request.
                        if (controller.getDuration() <= 0) {
                            controller.mediaControl
                                ?.getDuration(controller.durationListener)
                        }
                    }
                }
            }
        }
    }
}
