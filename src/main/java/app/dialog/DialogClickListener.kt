/*
 * Dismisses first, so the dialog closes even when no exitListener is set; any which other than 0
 * reports false, as Cancel does.
 */
package app.dialog

import android.view.View

/**
 * The exit dialog's buttons: which is 0 for Exit and 1 for Cancel. Either closes the dialog, then tells its
 * controller.
 */
class DialogClickListener(private val dialog: ExitAdDialog, private val which: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        dialog.exitListener?.onExitConfirmed(which == 0)
    }
}
