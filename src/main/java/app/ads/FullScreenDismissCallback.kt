/*
 * Runs one supplied callback when a full-screen ad ends, whether the user dismissed it or it
 * failed to show, so the caller's flow continues on both outcomes.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenDismissCallback(private val dismissCallback: () -> Unit) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        dismissCallback.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        super.onAdFailedToShowFullScreenContent(p0)
        dismissCallback.invoke()
    }
}
