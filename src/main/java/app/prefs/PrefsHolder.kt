/*
 * Declares one string-set preference delegated to the Preferences base class.
 */
package app.prefs

/**
 * The app's preferences: the ids of the videos that were cast, read by the Watched list.
 */
class PrefsHolder : Preferences() {
    var watched by stringSetPref()
}
