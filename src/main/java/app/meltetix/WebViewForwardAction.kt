package app.meltetix

import android.webkit.WebView
import dm.a0_2

class WebViewForwardAction(private val webViewRef: a0_2<WebView>) : Function0<Unit> {
    override fun invoke() {
        // Does nothing until a WebView has been stored in the reference.
        webViewRef.a?.goForward()
    }
}
