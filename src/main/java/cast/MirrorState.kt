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
 * Compose state for the device list screen. Lists are read-only, so readers only see changes when
 * a whole new list is assigned.
 */
class MirrorState {
    /**
     * Must be set before DisplayChangeListener starts the service, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    val pendingRequestsState: MutableState<List<FileData>> = mutableStateOf(listOf())

    /**
     * connecting and autoReconnect are plain fields, so changing them does not recompose the UI.
     */
    var connecting = false
    val scanning: MutableState<Boolean> = mutableStateOf(true)
    val hasError: MutableState<Boolean> = mutableStateOf(false)

    val sessionsState: MutableState<List<ImageData>> = mutableStateOf(listOf())
    val visible: MutableState<Boolean> = mutableStateOf(true)
    val availableItemsState: MutableState<List<AudioData>> = mutableStateOf(listOf())
    val enabled: MutableState<Boolean> = mutableStateOf(true)
    var autoReconnect = true
    // True while a second display (a cast screen) is attached; DisplayChangeListener keeps it current.
    var hasExternalDisplay by mutableStateOf(false)


    fun getAvailableItems(): List<AudioData> {
        return availableItemsState.value
    }

    fun getPendingRequests(): List<FileData> {
        return pendingRequestsState.value
    }

    fun getSessions(): List<ImageData> {
        return sessionsState.value
    }


}
