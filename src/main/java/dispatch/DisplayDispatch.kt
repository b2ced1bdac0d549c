/*
 * Holds one mutable process-wide flag, false until a caller sets it.
 */
package dispatch

/**
 * Set by the screen-mirroring screen before it opens the system cast settings; DisplayChangeListener
 * clears it when the next display is added and starts the mirroring service for that display.
 */
object DisplayDispatch {
    var pending = false
}
