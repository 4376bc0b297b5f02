/*
 * Adapts MediaContext calls onto one MediaEngine: arguments become engine keys (room and stream as
 * "room/stream", local streams as LOCAL_UID, enums by name or ordinal), and engine results are
 * returned or passed to callbacks. Rendering adds a SurfaceView to the caller's container and
 * registers it as the stream's canvas. Device changes go through setDevice, which notifies
 * handlers only after the engine accepts them.
 */
package io.agora.agoraeducore.core.context

import android.view.SurfaceView
import android.view.ViewGroup
import io.agora.agoraeducore.core.internal.audio.FcrAudioRawDataConfig
import io.agora.agoraeducore.core.internal.audio.FcrMediaRawDataObserver
import io.agora.agoraeducore.core.internal.framework.bean.FcrMediaPlayerError
import io.agora.agoraeducore.core.internal.framework.bean.FcrMediaPlayerState
import io.agora.agoraeducore.core.internal.rte.data.RteVideoEncoderConfig
import io.agora.agoraeducore.core.media.bean.FcrSnapshotInfo
import mediaengine.MediaEngine
import mediaengine.MediaEngine.Companion.LOCAL_UID

internal class MediaContextImpl(private val engine: MediaEngine) : MediaContext() {

    /**
     * The observer instance is the engine key, so removal needs the same object; each frame
     * reaches it with the config's sample rate and channel count.
     */
    override fun addAudioRawDataObserver(observer: FcrMediaRawDataObserver, config: FcrAudioRawDataConfig) =
        engine.registerAudioFrameObserver(observer, config.sampleRate, config.channels) {
            observer.onRecordAudioFrame(it, config.sampleRate, config.channels)
        }

    override fun removeAudioRawDataObserver(observer: FcrMediaRawDataObserver) {
        engine.unregisterAudioFrameObserver(observer)
    }

    /**
     * Start and stop build the same key, e.g. "r" and "s1" give "r/s1", so they must get the same
     * pair.
     */
    override fun startPlayAudio(roomUuid: String, streamUuid: String) = engine.setAudioPlaying("$roomUuid/$streamUuid", true)

    override fun stopPlayAudio(roomUuid: String, streamUuid: String) = engine.setAudioPlaying("$roomUuid/$streamUuid", false)

    override fun startRenderVideo(container: ViewGroup, streamUuid: String) =
        startRenderVideo(EduContextRenderConfig(), container, streamUuid)

    override fun stopRenderVideo(streamUuid: String) {
        // A null canvas detaches the stream and returns its previous canvas, whose view is then
        // taken out of its parent; with no previous canvas, nothing happens.
        engine.setupVideo(streamUuid, null)?.view?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    override fun startRenderVideo(config: EduContextRenderConfig, container: ViewGroup, streamUuid: String) {
        // Clearing first keeps one SurfaceView per stream in the container when rendering is
        // started twice for the same stream.
        stopRenderVideo(streamUuid)
        val view = SurfaceView(container.context)
        container.addView(view)
        engine.setupVideo(streamUuid, MediaEngine.VideoCanvas(view, config.isMirror))
    }

    override fun startRenderVideoFromCdn(config: EduContextRenderConfig, container: ViewGroup, streamUrl: String, renderVideoListener: (() -> Unit)?) {
        // The URL doubles as the canvas key, so stopRenderVideoFromCdn needs the same URL;
        // renderVideoListener runs on each PLAYING state the player reports.
        startRenderVideo(config, container, streamUrl)
        startPlayAudioFromCdn(streamUrl) { state, _ -> if (state == FcrMediaPlayerState.PLAYING) renderVideoListener?.invoke() }
    }

    override fun stopRenderVideoFromCdn(streamUuid: String) {
        stopRenderVideo(streamUuid)
        stopPlayAudioFromCdn(streamUuid)
    }

    /**
     * A null start position means 0; states and errors convert by enum name, so a name missing
     * here makes valueOf throw IllegalArgumentException.
     */
    override fun startPlayAudioFromCdn(
        streamUrl: String,
        startPos: Long?,
        playAudioListener: ((stateType: FcrMediaPlayerState, error: FcrMediaPlayerError) -> Unit)?
    ) = engine.openPlayer(streamUrl, startPos ?: 0L) { state, error ->
        playAudioListener?.invoke(FcrMediaPlayerState.valueOf(state.name), FcrMediaPlayerError.valueOf(error.name))
    }

    override fun stopPlayAudioFromCdn(streamUrl: String) {
        engine.stopPlayer(streamUrl)
    }

    /**
     * Local video and local mute flags are always keyed LOCAL_UID; the streamUuid arguments of the
     * local methods are not used.
     */
    override fun startRenderLocalVideo(container: ViewGroup) = startRenderVideo(container, LOCAL_UID)

    override fun stopRenderLocalVideo(streamUuid: String) = stopRenderVideo(LOCAL_UID)

    override fun setVideoEncoderConfig(videoEncoderConfig: RteVideoEncoderConfig) = with(videoEncoderConfig) {
        engine.setVideoEncoderConfiguration(width, height, frameRate, bitrate)
    }

    override fun getSnapshot(roomUuid: String, streamUuid: String, filePath: String, callback: EduContextCallback<FcrSnapshotInfo>) {
        // No bitmap means the stream has no canvas: the failure carries ERR_NOT_READY, and the
        // return ends the method before onSuccess.
        val image = engine.takeSnapshot(streamUuid, filePath)
            ?: return callback.onFailure(EduContextError(MediaEngine.ERR_NOT_READY, "$streamUuid is not rendered"))
        callback.onSuccess(FcrSnapshotInfo(filePath, image.width, image.height))
    }

    /**
     * The system device maps by name to a device type, and the first local device of that type is
     * used; first() throws NoSuchElementException when there is none.
     */
    override fun openSystemDevice(device: AgoraEduContextSystemDevice, callback: EduContextCallback<Unit>?) =
        openLocalDevice(getLocalDevices(AgoraEduContextDeviceType.valueOf(device.name)).first(), callback)

    override fun closeSystemDevice(device: AgoraEduContextSystemDevice, callback: EduContextCallback<Unit>?) =
        closeLocalDevice(getLocalDevices(AgoraEduContextDeviceType.valueOf(device.name)).first(), callback)

    override fun openLocalDevice(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<Unit>?) =
        setDevice(deviceInfo, AgoraEduContextDeviceState2.Open, callback)

    override fun closeLocalDevice(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<Unit>?) =
        setDevice(deviceInfo, AgoraEduContextDeviceState2.Close, callback)

    private fun setDevice(deviceInfo: AgoraEduContextDeviceInfo, state: AgoraEduContextDeviceState2, callback: EduContextCallback<Unit>?) {
        val code = engine.setDeviceOpen(deviceInfo.deviceId, state == AgoraEduContextDeviceState2.Open)
        // A non-OK code reports failure without notifying handlers; on success, handlers hear the
        // change before the callback does. The elvis turns the nullable result into Unit so the
        // early return fits the function's type.
        if (code != MediaEngine.OK) return callback?.onFailure(EduContextError(code, "no device ${deviceInfo.deviceId}")) ?: Unit
        handlers.forEach { it.onLocalDeviceStateUpdated(deviceInfo, state) }
        callback?.onSuccess(Unit)
    }

    /**
     * Engine devices match by the ordinal of the requested type (Camera 0, Microphone 1, Speaker
     * 2), so reordering that enum changes the result.
     */
    override fun getLocalDevices(deviceType: AgoraEduContextDeviceType) =
        engine.devices.filter { it.type == deviceType.ordinal }.map { AgoraEduContextDeviceInfo(it.id, it.name, deviceType) }

    /**
     * Always answers through onSuccess: Open when the engine lists the id as open, otherwise
     * Close, also for unknown ids.
     */
    override fun getLocalDeviceState(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<AgoraEduContextDeviceState2>) =
        callback.onSuccess(if (deviceInfo.deviceId in engine.openDevices) AgoraEduContextDeviceState2.Open else AgoraEduContextDeviceState2.Close)

    override fun startAudioMixing(filepath: String, loopback: Boolean, replace: Boolean, cycle: Int) =
        engine.startAudioMixing(filepath, loopback, replace, cycle)

    override fun stopAudioMixing() = engine.stopAudioMixing()

    override fun resumeAudioMixing() = engine.resumeAudioMixing()

    override fun pauseAudioMixing() = engine.pauseAudioMixing()

    override fun setAudioMixingPosition(position: Int) = engine.setAudioMixingPosition(position)

    override fun publish() = engine.setPublishing(true)

    override fun unPublish() = engine.setPublishing(false)

    override fun subscribeRemoteStream(streamUuid: String, isMuteAudio: Boolean, isMuteVideo: Boolean) =
        engine.muteStream(streamUuid, isMuteAudio, isMuteVideo)

    override fun subscribeLocalStream(streamUuid: String, isMuteAudio: Boolean, isMuteVideo: Boolean) =
        engine.muteStream(LOCAL_UID, isMuteAudio, isMuteVideo)

    override fun startRenderLocalVideo(container: ViewGroup, streamUuid: String) = startRenderLocalVideo(container)
}
