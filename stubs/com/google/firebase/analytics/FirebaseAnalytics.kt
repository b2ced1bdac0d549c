// Stand-in for Firebase Analytics: events are written to the log; nothing is sent.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "Logging event: name=$name, params=$params")
    }
}
