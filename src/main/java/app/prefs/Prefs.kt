/*
 * Declares one boolean remote-config preference, which the tutorial reads to choose its ad format.
 */
package app.prefs

import app.ads2.AppGlobal

/**
 * The app's remote-config values, kept in the preferences: showBannerAd picks the tutorial's
 * medium-rectangle banner over its native ad.
 */
class Prefs : RemoteConfigPreferences(null, AppGlobal.buildDebug) {
    var showBannerAd by booleanPref()
}
