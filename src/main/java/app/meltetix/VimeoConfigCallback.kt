package app.meltetix

import java.io.IOException
import org.json.JSONObject
import zm.e0_2
import zm.f_2
import zm.g_2

class VimeoConfigCallback : g_2 {
    override fun a(call: f_2, exceptionIO: IOException) {
        print("Error")
    }

    override fun b(call: f_2, response: e0_2) {
        var responseBody: String? = null
        try {
            val body = response.h
            body?.let {
                val source = it.f()
                responseBody = source.use { input ->
                    input.E(an.c_2.r(input, it.a()))
                }
            }
        } catch (ex: Exception) {
            // If the body can't be read, the callback stops and all shared state keeps its old
            // values.
            return
        }
        try {
            // Every key must exist, and any missing one skips all three state updates below.
            var array = JSONObject(responseBody!!)
                .getJSONObject("request")
                .getJSONObject("files")
                .getJSONArray("progressive")
                .toString()
            val progressive =
                jk.h_2().b(array, Array<Progressive>::class.java)
            // array is reused to hold the title, which ends up in qualityLabel.
            array = JSONObject(responseBody!!)
                .getJSONObject("video")
                .get("title")
                .toString()
            val imageUrl = JSONObject(responseBody!!)
                .getJSONObject("video")
                .getJSONObject("thumbs")
                .get("base")
                .toString()
            // Nothing is assigned until all three values have parsed, and videos is set last.
            imageVideo.value = imageUrl
            qualityLabel.value = array
            videos.value = progressive
        } catch (ignored: Exception) {

        }
    }
}
