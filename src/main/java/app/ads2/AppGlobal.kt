/*
 * Holds a process-wide debug flag; AdsApplication.onCreate sets it to false.
 */
package app.ads2

object AppGlobal {
        var buildDebug = true
}
