/*
 * Casts media to a Connect SDK device and holds playback and connection status as Compose state
 * for the UI. Connection events reach deviceListener, which runs the queued pendingAction once the
 * device is ready and reads its volume. streamLocalFile and streamUrl launch media through
 * launchListener, which keeps the returned MediaControl and subscribes playStateListener. A
 * Playing report calls startPolling, whose PollTask fills position, progress and duration through
 * positionListener and durationListener. context must be set before any toast or startServer, and
 * startServer must run before getServer or streamLocalFile, since both fields are lateinit.
 */
package cast

import android.app.AlertDialog
import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.connectsdk.core.MediaInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.device.DevicePicker
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.nbtechnology.screenmirroring.garlaro.R
import androidx.navigation.NavHostController
import logging.Logger
import server.MediaServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.UnknownHostException
import java.util.Timer
import java.util.concurrent.TimeUnit

class MirrorController {

    /**
     * Needed for toasts and the Wi-Fi lookup; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Replaced by a new MediaServer on each startServer call.
     */
    lateinit var mServer: MediaServer

    /**
     * The device picker dialog, shown by disconnect and openDevicePicker. While it is null, both
     * calls skip showing it.
     */
    var dialog: AlertDialog? = null
    var devicePicker: DevicePicker? = null

    var helpNavigator: NavHostController? = null

    var timer: Timer? = null
    /**
     * Poll period for PollTask: 1000 ms.
     */
    val pollIntervalMs = TimeUnit.SECONDS.toMillis(1).toInt()
    /**
     * True from seekTo until the seek response arrives. While true, positionListener and
     * durationListener drop polled values, so the UI keeps the sought position.
     */
    var seeking = false
    var currentIndex = 0

    var discoveryManager: DiscoveryManager? = null
    var mediaControl: MediaControl? = null
    var volumeControl: VolumeControl? = null

    // Invoked once the next device connection is ready.
    var pendingAction: Function0<Unit> = NoOpCallback
    var isVideo: Boolean = true
    val titleState: MutableState<Any?> = mutableStateOf(null)
    val urlState: MutableState<String?> = mutableStateOf(null)
    val durationState: MutableState<Long> = mutableStateOf(0L)
    val positionState: MutableState<Long> = mutableStateOf(0L)
    val progressState: MutableState<Float> = mutableStateOf(0f)
    val deviceState: MutableState<ConnectableDevice?> = mutableStateOf(null)
    /**
     * Starts true and is set true by startServer. togglePlayPause flips it itself; play-state
     * reports never change it.
     */
    val playingState: MutableState<Boolean> = mutableStateOf(true)
    val mediaLaunchedState: MutableState<Boolean> = mutableStateOf(false)
    val busyState: MutableState<Boolean> = mutableStateOf(false)
    val connectedState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Starts at 50 until volumeListener reports the device's level.
     */
    val volumeState: MutableState<Float> = mutableStateOf(50f)
    val indexState: MutableState<Int> = mutableStateOf(-1)


    val launchListener = object : MediaPlayer.LaunchListener {
        override fun onSuccess(mediaLaunchObject: MediaPlayer.MediaLaunchObject) {
            // The MediaControl of the launched media; togglePlayPause, seekTo and PollTask all act
            // on it.
            mediaControl = mediaLaunchObject.mediaControl
            // Subscribing means a later Playing report starts the poll timer.
            mediaControl?.subscribePlayState(playStateListener)
            mediaLaunchedState.value = true
            // Clears the busy flag that streamLocalFile or streamUrl set before launching.
            setBusy(false)
        }

        override fun onError(error: ServiceCommandError) {
            Logger.log.debug("Play media failure: $error")
            Toast.makeText(
                context,
                R.string.play_media_failure, Toast.LENGTH_SHORT
            ).show()
            // With no control, PollTask stops querying position or duration, and togglePlayPause
            // does nothing.
            mediaControl = null
            mediaLaunchedState.value = false
            setBusy(false)
        }
    }

    /**
     * Restarts polling whether the seek succeeds or fails. startPolling also clears seeking, so
     * polled values are shown again.
     */
    class SeekResponseListener(val mirrorController: MirrorController) :
        ResponseListener<Any> {
        override fun onSuccess(`object`: Any) {
            mirrorController.startPolling(mirrorController)
        }

        override fun onError(error: ServiceCommandError) {
            mirrorController.startPolling(mirrorController)

        }
    }

    val seekListener = SeekResponseListener(this)
    val positionListener: MediaControl.PositionListener = object : MediaControl.PositionListener {
        override fun onSuccess(l: Long) {
            Logger.log.debug("positionListener $l")
            if (!seeking) {
                setPosition(l)
                // Progress is a 0-100 percentage, with integer division done before toFloat.
                // Position 30000 of duration 120000 gives 25f, and 1000 of 3000 gives 33f. A
                // duration below 1 yields 0f instead of dividing by zero.
                progressState.value = if (l < 1 || getDuration() < 1) {
                    0f
                } else {
                    (l * 100 / getDuration()).toFloat()
                }
            }
        }

        override fun onError(error: ServiceCommandError) {

        }
    }
    val durationListener: MediaControl.DurationListener =
        object : MediaControl.DurationListener {
            override fun onSuccess(l: Long) {
                Logger.log.debug("durationListener $l")
                if (!seeking) {
                    durationState.value = l
                }
            }

            override fun onError(error: ServiceCommandError) {
                Logger.log.debug("durationListener error $error")
            }

        }

    var playStateListener: MediaControl.PlayStateListener =
        object : MediaControl.PlayStateListener {
            override fun onSuccess(playState: MediaControl.PlayStateStatus) {
                when (playState) {
                    MediaControl.PlayStateStatus.Playing -> {
                        Logger.log.debug("Playstate Listener playState = $playState")
                        // Each Playing report replaces the timer, so only one PollTask runs at a
                        // time.
                        startPolling(this@MirrorController)
                        if (mediaControl != null) {
                            // The duration is asked for only when the device supports it.
                            if (getDevice()?.hasCapability(MediaControl.Duration) == true) {
                                mediaControl?.getDuration(durationListener)
                            }
                        }
                    }

                    MediaControl.PlayStateStatus.Paused -> {}
                    MediaControl.PlayStateStatus.Buffering -> {}
                    MediaControl.PlayStateStatus.Unknown -> {}
                    MediaControl.PlayStateStatus.Finished -> {}
                    MediaControl.PlayStateStatus.Idle -> {}
                }
            }


            override fun onError(error: ServiceCommandError) {
                Logger.log.debug("Playstate Listener error = $error")
            }
        }

    val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
        override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
            Logger.log.info("onConnectFailed $error")

            Logger.log.debug("Failed to connect to " + device.ipAddress)

            Toast.makeText(
                context,
                R.string.connect_device_failure, Toast.LENGTH_SHORT
            )
                .show()
            // Acts on the stored device, not the argument, then clears it so getDevice returns
            // null.
            getDevice()?.removeListener(this)
            getDevice()?.disconnect()
            deviceState.value = null

            setConnected(false)
            // Replaces any queued action, so that action does not run on a later onDeviceReady.
            pendingAction = FailedCallback
        }

        override fun onDeviceReady(device: ConnectableDevice) {
            Logger.log.debug("onPairingSuccess")
            // Runs the queued action, then resets it, so each queued action runs at most once.
            pendingAction.invoke()
            pendingAction = IdleCallback

            Logger.log.debug("successful register $device")

            // Null when the device lacks volume control. In that case no volume is read and
            // volumeState keeps its value.
            volumeControl = device.getCapability(VolumeControl::class.java)
            volumeControl?.getVolume(volumeListener)

            setConnected(true)
            Toast.makeText(
                context,
                R.string.connect_device_success, Toast.LENGTH_SHORT
            ).show()
        }

        override fun onDeviceDisconnected(device: ConnectableDevice) {
            Logger.log.debug("Device Disconnected")

            getDevice()?.removeListener(this)
            getDevice()?.disconnect()
            deviceState.value = null

            setConnected(false)
            pendingAction = DisconnectedCallback
            Toast.makeText(
                context,
                R.string.disconnected_device, Toast.LENGTH_SHORT
            )
                .show()
        }

        override fun onPairingRequired(
            device: ConnectableDevice,
            service: DeviceService,
            pairingType: DeviceService.PairingType
        ) {
            Logger.log.debug("Connected to " + getDevice()!!.ipAddress)
            when (pairingType) {
                DeviceService.PairingType.FIRST_SCREEN -> Logger.log.debug("First Screen")
                DeviceService.PairingType.PIN_CODE -> Logger.log.debug("Pin Code")
                DeviceService.PairingType.MIXED -> Logger.log.debug("Pin Code")
                else -> {}
            }
        }

        override fun onCapabilityUpdated(
            device: ConnectableDevice,
            added: List<String>,
            removed: List<String>
        ) {
        }
    }
    var volumeListener: VolumeControl.VolumeListener = object : VolumeControl.VolumeListener {
        override fun onSuccess(i: Float) {
            Logger.log.debug("getVolumeListener $i")
            // The device gives 0.0-1.0; the UI's volume is 0-100.
            volumeState.value = i * 100
        }

        override fun onError(error: ServiceCommandError) {
            Logger.log.debug("Error getting Volume: $error")
        }
    }


    /**
     * Cancels any running timer before creating a new one, so polling never runs twice. The first
     * poll fires at once (delay 0), then every pollIntervalMs on the Timer's own thread.
     */
    private fun startPolling(controller: MirrorController) {
        controller.seeking = false
        if (controller.timer != null) {
            controller.timer?.cancel()
            controller.timer = null
        }

        controller.timer = Timer()
        controller.timer?.schedule(
            PollTask(
                controller
            ), 0, controller.pollIntervalMs.toLong()
        )
    }

    fun getSelectedIndex(): Int {
        return indexState.value
    }

    fun getServer(): MediaServer {
        return  mServer
    }

    fun getDevice(): ConnectableDevice? {
        return deviceState.value
    }

    fun getPosition(): Long {
        return positionState.value
    }

    fun getDuration(): Long {
        return durationState.value
    }


    fun getVolume(): Float {
        return volumeState.value
    }

    fun isPlaying(): Boolean {
        return playingState.value
    }

    /**
     * Does nothing without a media control. Commands go out with no response listener, and
     * playingState flips whatever the device answers.
     */
    fun togglePlayPause() {
        if (mediaControl != null) {
            var isPlay = false
            if (isPlaying()) {
                mediaControl?.pause(null)
                isPlay = false
            } else {
                mediaControl?.play(null)
                isPlay = true
            }
            playingState.value=isPlay
        }
    }
    fun setConnected(connected:Boolean){
        connectedState.value=connected
    }
    fun setBusy(busy:Boolean){
        busyState.value=busy
    }
    fun setPosition(x:Long){
        positionState.value=x
    }
    /**
     * With a connected device, this disconnects it; onDeviceDisconnected then detaches the listener
     * and clears the device. With none, it queues the callback and shows the dialog, so the callback
     * runs on the next onDeviceReady.
     */
    fun disconnect(callback: Function0<Unit> = DefaultCallback){
        if (getDevice() != null) {
            if (getDevice()!!.isConnected) {
                getDevice()!!.disconnect()
            } else {
                // A device that is not connected sends no onDeviceDisconnected, so the listener is
                // detached and the device cleared here.
                getDevice()!!.removeListener(deviceListener)
                deviceState.value=null
            }
        } else {
            pendingAction=callback
            dialog?.show()
        }
    }

    fun openDevicePicker() {
        dialog?.show()
    }

    /**
     * Builds a new MediaServer for the file and, when it is not running, binds its ServerSocket to
     * the phone's Wi-Fi IPv4 address. Failures are only logged, which leaves serverSocket unset.
     */
    fun startServer(mVideoFile: File) {
        playingState.value=true

        mServer = MediaServer(mVideoFile)
        if (!getServer().isRunning) {

            val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ip =
                Formatter.formatIpAddress(wm.connectionInfo.ipAddress)
            val server = getServer()
            try {
                // The dotted address string is parsed back into raw bytes, so the socket binds to
                // that single address.
                val inetAddress = InetAddress.getByName(ip)
                val add = inetAddress.address
                val socket = ServerSocket(server.port, 0, InetAddress.getByAddress(add))
                server.serverSocket = socket
                // accept on this socket waits at most 10000 ms before throwing
                // SocketTimeoutException.
                socket.soTimeout = 10000

                // Stores the port actually bound, which differs from the requested one when that
                // was 0.
                server.port = socket.localPort
                Logger.log.info("Server started at http://" + socket.inetAddress.hostAddress + ":" + server.port)
            } catch (e: UnknownHostException) {
                Logger.log.error("Error UnknownHostException server", e)
            } catch (e: IOException) {
                Logger.log.error("Error IOException server", e)
            }
        }
    }

    /**
     * Asks the device to play the server's URL, then starts the server on a new thread. The server
     * starts even when no device is connected.
     */
    fun streamLocalFile(isVideo: Boolean) {
        val url = getServer().getUrl()
        this.isVideo = isVideo
        val mimeType = "video/mp4"
        val mimeTypeAudio = "audio/*"
        val mediaInfo = MediaInfo.Builder(
            url,
            if (isVideo) mimeType else mimeTypeAudio
        ).setTitle("Stream Video")
            .setDescription("Stream Video Media Platforms")
        Logger.log.debug("stream video " + getDevice().toString() + " -- " + url)
        // Busy only when a launch is sent; launchListener clears it on success or error.
        setBusy(getDevice() != null)
        if (getDevice() != null) {
            val mediaPlayer = getDevice()?.getMediaPlayer()

            mediaPlayer?.playMedia(mediaInfo.build(), false, launchListener)
        }

        val server = getServer()
        Thread(server).start()
        server.isRunning = true
    }

    /**
     * Like streamLocalFile, but for a remote URL. urlState shows displayUrl when given, otherwise
     * linkUrl, and no local server is started.
     */
    fun streamUrl(isVideo: Boolean=true, linkUrl: String, displayUrl: String? = null) {
        urlState.value = displayUrl ?: linkUrl
        this.isVideo = isVideo

        val mimeType = "video/mp4"
        val mimeTypeAudio = "audio/*"
        val mediaInfo = MediaInfo.Builder(
            linkUrl,
            if (isVideo) mimeType else mimeTypeAudio
        ).setTitle("Stream Video")
            .setDescription("Stream Video Media Platforms")
        Logger.log.debug("stream video " + getDevice().toString() + " -- " + linkUrl)
        setBusy(getDevice() != null)
        if (getDevice() != null) {
            val mediaPlayer = getDevice()?.mediaPlayer

            mediaPlayer?.playMedia(mediaInfo.build(), false, launchListener)
        }

    }

    /**
     * Sets seeking before the request, so any polled positions that arrive meanwhile are dropped
     * and the UI keeps x.
     */
    fun seekTo(x: Long) {
        seeking = true
        setPosition(x)
        mediaControl?.seek(getPosition(), seekListener)
    }
}
