/*
 * Resolves the tapped item's content Uri to a file path, then sets the controller's title, index
 * and url before starting the server and the stream.
 */
package castaudio

import android.content.Context
import android.provider.MediaStore
import app.home2.AudioData
import cast.MirrorController
import java.io.File

/**
 * Casts one audio file as onVideoSelected casts a video: its path is read from the media store,
 * the position is kept in currentIndex for previous/next, and the local server streams it as audio.
 */
fun selectAudioFile(
    garlaRoModel: MirrorController,
    audioItem: AudioData,
    context: Context,
    position: Int
) {
    // Only the DATA column is asked for; the result is null when the query returns no cursor or no
    // row.
    val path = context.contentResolver.query(audioItem.fileUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
    }
    // A song deleted since the list loaded casts nothing.
    val file = File(path ?: return)

    garlaRoModel.titleState.value = audioItem
    garlaRoModel.currentIndex = position
    garlaRoModel.urlState.value = file.name
    // startServer gets the file before streamLocalFile is called, and setConnected comes after
    // both.
    garlaRoModel.startServer(file)
    garlaRoModel.streamLocalFile(false)
    garlaRoModel.setConnected(true)
}
