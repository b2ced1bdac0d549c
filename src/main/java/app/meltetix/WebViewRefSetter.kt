/*
 * Stores the given WebView in the shared reference, replacing any earlier one.
 */
package app.meltetix

import android.webkit.WebView
import kotlin.jvm.internal.Ref

class WebViewRefSetter(private val webViewRef: Ref.ObjectRef<WebView>) : Function1<WebView, Unit> {
    override fun invoke(view: WebView) {
        webViewRef.element = view
    }
}
