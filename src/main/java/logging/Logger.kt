/*
 * Wraps android.util.Log so every line carries the single tag ScreenMirroring; TaggedLog maps
 * debug, info and error to Log.d, Log.i and Log.e.
 */
package logging

import android.util.Log

/**
 * The app's one logger, over android.util.Log. Every caller logs through Logger.log.
 */
object Logger {
    @JvmField
    val log = TaggedLog("ScreenMirroring")

    class TaggedLog(private val tag: String) {
        fun debug(msg: String) {
            Log.d(tag, msg)
        }

        fun info(msg: String) {
            Log.i(tag, msg)
        }

        fun error(msg: String?, t: Throwable? = null) {
            Log.e(tag, msg, t)
        }
    }
}
