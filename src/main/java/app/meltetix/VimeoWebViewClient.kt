/*
 * Watches the WebView's navigation. When the new URL contains vimeoUrl, it records the URL in
 * urlState and treats its last path segment as a video id. For a usable id it clears the video
 * list and enqueues an OkHttp request for that video's player config, and VimeoConfigCallback
 * handles the reply later.
 */
package app.meltetix

import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Logger
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import androidx.compose.runtime.MutableState
import okhttp3.OkHttpClient
import okhttp3.Request

class VimeoWebViewClient(
    private val urlState: MutableState<String>
) : WebViewClient() {
    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        var vimeoId: String? = null
        if (url?.contains(vimeoUrl) == true) {
            // Takes the last path segment without the query or fragment, so ".../123?share=copy"
            // gives "123" and a trailing slash gives "".
            vimeoId = url.substringBefore('?').substringBefore('#').substringAfterLast("/")
            urlState.value = url
        }
        Logger.log.debug("doUpdateVisitedHistory $url -- $vimeoId")
        // Skips pages with no id, URLs that end in a slash, and the home page; for example
        // ".../home" gives "home" and sends nothing.
        if (vimeoId != null && vimeoId.isNotEmpty() && vimeoId != "home") {
            videos.value = emptyArray()
            try {
                // The player-config server is a setting: vimeo.config.url, the real one by default.
                val videoUrl = System.getProperty("vimeo.config.url", "https://player.vimeo.com") + "/video/$vimeoId/config"
                Logger.log.debug("check data url === $videoUrl")
                val request = Request.Builder()
                    .url(videoUrl)
                    .build()
                FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), VimeoConfigCallback())
            } catch (ex: Exception) {
                Logger.log.error(ex.message, ex)
            }
        }
        // Always reached, whether or not a request was sent.
        super.doUpdateVisitedHistory(view, url, isReload)
    }
}
