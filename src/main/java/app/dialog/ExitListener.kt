/*
 * A single callback, called by DialogClickListener after it dismisses the exit dialog.
 */
package app.dialog

/**
 * Told the exit dialog's answer: true for Exit, false for Cancel.
 */
interface ExitListener {
    fun onExitConfirmed(confirmed: Boolean)
}
