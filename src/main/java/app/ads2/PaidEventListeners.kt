/*
 * @JvmField exposes DEFAULT as a plain static field, so Java callers read
 * PaidEventListeners.DEFAULT directly.
 */
package app.ads2

import app.dispatch.MultiKindHandler
import com.google.android.gms.ads.OnPaidEventListener

/**
 * The paid-event listener the loaded ads get: MultiKindHandler's, which ignores the event.
 */
object PaidEventListeners {
    @JvmField
    val DEFAULT: OnPaidEventListener = MultiKindHandler.ZERO_KIND
}
