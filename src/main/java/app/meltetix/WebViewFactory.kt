/*
 * Builds a full-size WebView from a Context. It installs VimeoWebViewClient on the shared
 * urlState, enables JavaScript and loads the current URL. It then publishes the view through
 * webViewRef so the other actions can reach it.
 */
package app.meltetix

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

// Vimeo's mobile pages, as a phone's browser gets them.
const val mobileUserAgent =
    "Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.82 Mobile Safari/537.36"

class WebViewFactory(
    private val urlState: MutableState<String>,
    private val webViewRef: Ref.ObjectRef<WebView>
) : Function1<Context, WebView> {
    override fun invoke(context: Context): WebView {
        val webView = WebView(context)
        webView.layoutParams = android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Sharing urlState lets the client write back each Vimeo URL the user visits.
        webView.webViewClient = VimeoWebViewClient(urlState)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(urlState.value)
        webViewRef.element = webView
        webView.settings.userAgentString = mobileUserAgent
        return webView
    }
}
