// Stand-in for Firebase Remote Config's settings; the stand-in never fetches, so they change nothing.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        /**
         * Ignores the value; the SDK rejects negatives.
         */
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
