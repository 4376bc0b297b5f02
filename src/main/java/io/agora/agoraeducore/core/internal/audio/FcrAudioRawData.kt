/*
 * Requested raw audio format (default 44100 Hz mono) and the observer that is told that format
 * with each recorded frame.
 */
package io.agora.agoraeducore.core.internal.audio

class FcrAudioRawDataConfig(val sampleRate: Int = 44100, val channels: Int = 1)

interface FcrMediaRawDataObserver {
    fun onRecordAudioFrame(samples: ShortArray, sampleRate: Int, channels: Int)
}
