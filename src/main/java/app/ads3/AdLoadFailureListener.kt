/*
 * Ad listener for native loads whose failure callback takes no action.
 */
package app.ads3

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdLoadFailureListener : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
    }
}
