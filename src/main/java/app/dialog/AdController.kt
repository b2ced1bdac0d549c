package app.dialog

/**
 * Told the exit dialog's answer: true for Exit, false for Cancel.
 */
interface AdController {
    fun onExitConfirmed(confirmed: Boolean)
}
