/*
 * Runs MediaContextImpl over its engine under Robolectric and checks the engine's recorded state
 * and the callback results after each call. JUnit creates a new instance per test, so every test
 * gets its own core, engine and container.
 */
package io.agora.agoraeducore.core

import android.widget.FrameLayout
import io.agora.agoraeducore.core.context.*
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceState2.*
import io.agora.agoraeducore.core.internal.audio.*
import io.agora.agoraeducore.core.internal.framework.bean.FcrMediaPlayerError.*
import io.agora.agoraeducore.core.internal.framework.bean.FcrMediaPlayerState.*
import io.agora.agoraeducore.core.internal.rte.data.RteVideoEncoderConfig
import io.agora.agoraeducore.core.media.bean.FcrSnapshotInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaContextTest {
    private val core = AgoraEduCore()
    private val media = core.mediaContext()
    private val engine = core.engine
    private val container = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * Keeps whichever of the success target or the error arrived last, so a test checks the
     * value's type after each call.
     */
    class Result(var value: Any? = null) : EduContextCallback<Any> {
        override fun onSuccess(target: Any?) { value = target }
        override fun onFailure(error: EduContextError?) { value = error }
    }

    @Test
    fun audioObserverHearsCaptureUntilRemoved() {
        val sizes = mutableListOf<Int>()
        val observer = object : FcrMediaRawDataObserver {
            override fun onRecordAudioFrame(samples: ShortArray, sampleRate: Int, channels: Int) { sizes.add(samples.size) }
        }
        media.addAudioRawDataObserver(observer, FcrAudioRawDataConfig(8000, 2))
        // 16000 Hz mono into 8000 Hz stereo gives 160 * 8000 / 16000 = 80 frames, times 2 channels
        // = 160 samples; the capture after removal adds nothing, so one entry is expected.
        engine.capture(ShortArray(160), 16000)
        media.removeAudioRawDataObserver(observer)
        engine.capture(ShortArray(160), 16000)
        assertEquals(listOf(160), sizes)
    }

    @Test
    fun rendersVideoAndSnapshotsIt() {
        val path = File.createTempFile("snap", ".png").path
        val snap = Result()
        media.startRenderVideo(EduContextRenderConfig(true), container, "s1")
        // The SurfaceView made for "s1" is the container's first child and carries the mirror flag
        // from the config.
        assertTrue(engine.canvases["s1"]!!.run { view == container.getChildAt(0) && mirror })
        media.getSnapshot("r", "s1", path, snap)
        assertTrue(snap.value is FcrSnapshotInfo && File(path).length() > 0)
        media.stopRenderVideo("s1")
        media.getSnapshot("r", "s1", path, snap)
        // With the canvas gone, the snapshot reports an error, and the view has left the
        // container.
        assertTrue(snap.value is EduContextError && container.childCount == 0)
        // "me" is not used; the view is keyed LOCAL_UID, so the stop below removes it.
        media.startRenderLocalVideo(container, "me")
        assertEquals(1, container.childCount)
        media.stopRenderLocalVideo("me")
        assertEquals(0, container.childCount)
    }

    @Test
    fun playsCdnStreamsAndReportsPlayerStates() {
        var rendered = false
        // The listener runs inside openPlayer's PLAYING report, so rendered is already true when
        // the stream is stopped.
        media.startRenderVideoFromCdn(EduContextRenderConfig(), container, "https://cdn/v") { rendered = true }
        media.stopRenderVideoFromCdn("https://cdn/v")
        assertTrue(rendered && container.childCount == 0)
        val heard = mutableListOf<Any>()
        media.startPlayAudioFromCdn("rtmp://cdn/a", 500L) { state, error -> heard.addAll(listOf(state, error)) }
        assertEquals(500L, engine.players["rtmp://cdn/a"]!!.position)
        media.stopPlayAudioFromCdn("rtmp://cdn/a")
        media.startPlayAudioFromCdn("no url") { state, error -> heard.addAll(listOf(state, error)) }
        // The rtmp URL gives OPENING, PLAYING and, on stop, STOPPED, all with NONE; "no url" has
        // no scheme, so it gets OPENING, then FAILED with URL_NOT_FOUND, and no player entry.
        assertEquals(listOf(OPENING, NONE, PLAYING, NONE, STOPPED, NONE, OPENING, NONE, FAILED, URL_NOT_FOUND), heard)
    }

    @Test
    fun opensAndClosesDevicesWithEvents() {
        val events = mutableListOf<Any>()
        media.addHandler(object : IMediaHandler {
            override fun onLocalDeviceStateUpdated(deviceInfo: AgoraEduContextDeviceInfo, state: AgoraEduContextDeviceState2) {
                events.add(deviceInfo.deviceId to state)
            }
        })
        // Index 1 is the second camera the engine lists, id "1".
        val back = media.getLocalDevices(AgoraEduContextDeviceType.Camera)[1]
        val state = Result()
        media.openLocalDevice(back)
        media.getLocalDeviceState(back, state)
        assertEquals(Open, state.value)
        media.closeLocalDevice(back)
        media.openSystemDevice(AgoraEduContextSystemDevice.Microphone, state)
        // Device "2" is the first microphone; the last element is the Unit that openSystemDevice
        // passed to onSuccess, since state is reused.
        assertEquals(listOf("1" to Open, "1" to Close, "2" to Open, Unit), events + state.value)
        // Id "9" is not an engine device, so the call fails with ERR_INVALID_ARGUMENT and no
        // handler event.
        media.openLocalDevice(AgoraEduContextDeviceInfo("9", "none", AgoraEduContextDeviceType.Microphone), state)
        assertTrue(state.value is EduContextError)
    }

    @Suppress("DEPRECATION")
    @Test
    fun engineTakesStreamsEncodingAndMixingAsStateAllows() {
        media.startPlayAudio("r", "s1")
        media.startPlayAudio("r", "s2")
        media.stopPlayAudio("r", "s1")
        media.publish()
        media.subscribeRemoteStream("s2", true, false)
        media.subscribeLocalStream("me", false, true)
        // s1 was started, then stopped, leaving "r/s2"; the local subscribe is stored under "0"
        // although "me" was passed.
        assertEquals(listOf(setOf("r/s2"), true, mapOf("s2" to (true to false), "0" to (false to true))),
            listOf(engine.playing, engine.published, engine.mutes))
        media.unPublish()
        assertFalse(engine.published)
        // Width 640 returns OK (0) and width 0 returns -2; the engine keeps the first config, with
        // bitrate defaulting to 0.
        assertEquals(listOf(0, -2), listOf(640, 0).map { media.setVideoEncoderConfig(RteVideoEncoderConfig(it, 360, 15)) })
        assertEquals(listOf(640, 360, 15, 0), engine.encoder)
        // Pausing before any mixing has started returns ERR_NOT_READY, -3.
        assertEquals(-3, media.pauseAudioMixing())
        assertEquals(0, media.startAudioMixing("/a.mp3", false, false, 1) + media.pauseAudioMixing() + media.resumeAudioMixing())
        // Stopping clears the mixing file, so the resume after it returns -3 again.
        assertEquals(listOf(0, 0, -3), listOf(media.setAudioMixingPosition(900), media.stopAudioMixing(), media.resumeAudioMixing()))
    }
}
