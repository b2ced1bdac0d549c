package app.meltetix

import android.webkit.WebView
import dm.a0_2

class WebViewRefSetter(private val webViewRef: a0_2<WebView>) : Function1<WebView, Unit> {
    override fun invoke(view: WebView) {
        // Keeps the reference on the current view for the back and forward actions.
        webViewRef.a = view
    }
}
