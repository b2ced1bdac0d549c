package app.home2

import app.dialog.ExitListener
import com.company.mirroring.activity.HomeActivity

/**
 * Closes the app's task when exit is confirmed.
 */
internal class HomeExitCallback(private val activity: HomeActivity) : ExitListener {
    /**
     * A false answer leaves the activity running.
     */
    override fun onExitConfirmed(confirmed: Boolean) {
        if (confirmed) {
            // This finishes this activity and those below it in the task with the same affinity.
            activity.finishAffinity()
        }
    }
}
