// Replacement for the YouTube stream-list lookup (an extractor library and YouTube's servers): asks the server that youtube.streams.url names.
package youtube

import android.os.Handler
import android.os.Looper
import app.file.Format
import app.file.YtFile
import logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * GET <youtube.streams.url>/streams/<id> answers {"formats": [{"height": 720, "url": "..."}, ...]}, a height of -1
 * being audio only. The streams found are handed on on the main looper. An empty id (a page that is not a video) or
 * no server set asks nothing.
 */
object StreamList {
    fun fetch(videoId: String, onFound: (ArrayList<YtFile>) -> Unit) {
        val server = System.getProperty("youtube.streams.url")
        if (videoId.isEmpty() || server == null) return
        val request = Request.Builder().url("$server/streams/$videoId").build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.log.error("No stream list for $videoId", e)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body!!.string() }
                if (!response.isSuccessful) {
                    Logger.log.error("No stream list for $videoId: ${response.code}")
                    return
                }
                val formats = JSONObject(body).getJSONArray("formats")
                val files = ArrayList<YtFile>()
                for (i in 0 until formats.length()) {
                    val format = formats.getJSONObject(i)
                    files.add(YtFile(Format(format.getInt("height")), format.getString("url")))
                }
                Handler(Looper.getMainLooper()).post { onFound(files) }
            }
        })
    }
}
