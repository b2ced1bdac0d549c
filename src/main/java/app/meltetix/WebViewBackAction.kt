/*
 * Steps the shared WebView back one page, and does nothing before one is set.
 */
package app.meltetix

import android.webkit.WebView
import kotlin.jvm.internal.Ref

class WebViewBackAction(private val webViewRef: Ref.ObjectRef<WebView>) : Function0<Unit> {
    override fun invoke() {
        webViewRef.element?.goBack()
    }
}
