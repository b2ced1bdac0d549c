/*
 * Handles the asynchronous reply to a player-config request. It reads the body as text, then
 * parses it with JSONObject to get the progressive renditions, the video title and the thumbnail
 * base URL. A transport failure only prints, and an unreadable body ends the call.
 */
package app.meltetix

import java.io.IOException
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class VimeoConfigCallback : Callback {
    override fun onFailure(call: Call, exceptionIO: IOException) {
        print("Error")
    }

    override fun onResponse(call: Call, response: Response) {
        var responseBody: String? = null
        try {
            val body = response.body
            body?.let {
                responseBody = it.string()
            }
        } catch (ex: Exception) {
            return
        }
        try {
            var array = JSONObject(responseBody!!)
                .getJSONObject("request")
                .getJSONObject("files")
                .getJSONArray("progressive")
                .toString()
            // Gson maps each array element onto Progressive by field name.
            val progressive =
                Gson().fromJson(array, Array<Progressive>::class.java)
            array = JSONObject(responseBody!!)
                .getJSONObject("video")
                .get("title")
                .toString()
            val imageUrl = JSONObject(responseBody!!)
                .getJSONObject("video")
                .getJSONObject("thumbs")
                .get("base")
                .toString()
            // These are set only after all three lookups succeed, so any missing key leaves every
            // holder unchanged.
            imageVideo.value = imageUrl
            qualityLabel.value = array
            videos.value = progressive
        } catch (ignored: Exception) {

        }
    }
}
