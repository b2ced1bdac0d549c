package cast

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.home2.AudioData
import app.home2.FileData
import app.home2.ImageData

/**
 * Compose state of the media lists: videos, images and audios. Lists are read-only, so readers
 * only see changes when a whole new list is assigned.
 */
class MirrorState {
    /**
     * Must be set before DisplayChangeListener starts the service, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    val videosState: MutableState<List<FileData>> = mutableStateOf(listOf())

    /**
     * connecting and autoReconnect are plain fields, so changing them does not recompose the UI.
     */
    var connecting = false
    val loadVideos: MutableState<Boolean> = mutableStateOf(true)
    val hasError: MutableState<Boolean> = mutableStateOf(false)

    val imagesState: MutableState<List<ImageData>> = mutableStateOf(listOf())
    val loadImages: MutableState<Boolean> = mutableStateOf(true)
    val audiosState: MutableState<List<AudioData>> = mutableStateOf(listOf())
    val loadAudios: MutableState<Boolean> = mutableStateOf(true)
    var autoReconnect = true
    // True while a second display (a cast screen) is attached; DisplayChangeListener keeps it current.
    var hasExternalDisplay by mutableStateOf(false)


    fun getAudios(): List<AudioData> {
        return audiosState.value
    }

    fun getVideos(): List<FileData> {
        return videosState.value
    }

    fun getImages(): List<ImageData> {
        return imagesState.value
    }


}
