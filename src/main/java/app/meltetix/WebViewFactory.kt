package app.meltetix

import android.content.Context
import android.webkit.WebView
import dm.a0_2
import m0.a1_2

class WebViewFactory(
    private val urlState: a1_2<String>,
    private val webViewRef: a0_2<WebView>
) : Function1<Context, WebView> {
    override fun invoke(context: Context): WebView {
        val webView = WebView(context)
        webView.layoutParams = android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )
        // This client updates urlState and starts config fetches as pages are visited.
        webView.webViewClient = VimeoWebViewClient(urlState)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(urlState.value)
        // Stored so the back and forward actions can reach this view.
        webViewRef.a = webView
        webView.settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.82 Mobile Safari/537.36"
        return webView
    }
}
