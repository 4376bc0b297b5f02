/*
 * Stand-in for the real-time media engine (a device and a renderer, not rebuilt): it keeps what it
 * is asked to play, render, publish, mute, open and mix.
 */
package mediaengine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import java.io.FileOutputStream

class MediaEngine {
    class VideoCanvas(val view: View, val mirror: Boolean)
    class Device(val id: String, val name: String, val type: Int)
    class Player(val position: Long, val listener: (PlayerState, PlayerError) -> Unit)
    enum class PlayerState { OPENING, PLAYING, STOPPED, FAILED }
    enum class PlayerError { NONE, URL_NOT_FOUND }

    val playing = mutableSetOf<String>()
    val canvases = HashMap<String, VideoCanvas>()
    val players = HashMap<String, Player>()
    val devices = listOf(Device("0", "front camera", 0), Device("1", "back camera", 0), Device("2", "microphone", 1), Device("3", "speaker", 2))
    val openDevices = mutableSetOf<String>()
    val mutes = HashMap<String, Pair<Boolean, Boolean>>()
    var published = false
    var encoder: List<Int>? = null
    var mixingFile: String? = null
    var mixingPaused = false
    var mixingPosition = 0
    private val audioObservers = HashMap<Any, Triple<Int, Int, (ShortArray) -> Unit>>()

    fun registerAudioFrameObserver(key: Any, sampleRate: Int, channels: Int, onFrame: (ShortArray) -> Unit) {
        audioObservers[key] = Triple(sampleRate, channels, onFrame)
    }

    fun unregisterAudioFrameObserver(key: Any) = audioObservers.remove(key)

    /** Microphone input (mono PCM), resampled to each observer's format. */
    fun capture(pcm: ShortArray, sampleRate: Int) = audioObservers.values.forEach { (rate, channels, onFrame) ->
        onFrame(ShortArray((pcm.size.toLong() * rate / sampleRate).toInt() * channels) { pcm[((it / channels).toLong() * sampleRate / rate).toInt()] })
    }

    fun setAudioPlaying(key: String, on: Boolean) {
        if (on) playing += key else playing -= key
    }

    fun setupVideo(uid: String, canvas: VideoCanvas?) = if (canvas == null) canvases.remove(uid) else canvases.put(uid, canvas)

    fun takeSnapshot(uid: String, filePath: String): Bitmap? {
        val view = canvases[uid]?.view ?: return null
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(filePath).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }

    fun openPlayer(url: String, startPos: Long, listener: (PlayerState, PlayerError) -> Unit) {
        listener(PlayerState.OPENING, PlayerError.NONE)
        if (Uri.parse(url).scheme !in listOf("http", "https", "rtmp")) return listener(PlayerState.FAILED, PlayerError.URL_NOT_FOUND)
        players[url] = Player(startPos, listener)
        listener(PlayerState.PLAYING, PlayerError.NONE)
    }

    fun stopPlayer(url: String) = players.remove(url)?.listener?.invoke(PlayerState.STOPPED, PlayerError.NONE)

    fun setDeviceOpen(id: String, open: Boolean) = when {
        devices.none { it.id == id } -> ERR_INVALID_ARGUMENT
        open -> OK.also { openDevices += id }
        else -> OK.also { openDevices -= id }
    }

    fun setVideoEncoderConfiguration(width: Int, height: Int, frameRate: Int, bitrate: Int) =
        if (width <= 0 || height <= 0 || frameRate <= 0) ERR_INVALID_ARGUMENT else OK.also { encoder = listOf(width, height, frameRate, bitrate) }

    fun startAudioMixing(filepath: String, loopback: Boolean, replace: Boolean, cycle: Int) =
        if (filepath.isBlank()) ERR_INVALID_ARGUMENT else OK.also { mixingFile = filepath; mixingPaused = false; mixingPosition = 0 }

    fun pauseAudioMixing() = whileMixing { mixingPaused = true }

    fun resumeAudioMixing() = whileMixing { mixingPaused = false }

    fun setAudioMixingPosition(position: Int) = whileMixing { mixingPosition = position }

    fun stopAudioMixing() = whileMixing { mixingFile = null }

    private fun whileMixing(change: () -> Unit) = if (mixingFile == null) ERR_NOT_READY else OK.also { change() }

    fun setPublishing(on: Boolean) = OK.also { published = on }

    fun muteStream(uid: String, audio: Boolean, video: Boolean) {
        mutes[uid] = audio to video
    }

    companion object {
        const val OK = 0
        const val ERR_INVALID_ARGUMENT = -2
        const val ERR_NOT_READY = -3
        const val LOCAL_UID = "0"
    }
}
