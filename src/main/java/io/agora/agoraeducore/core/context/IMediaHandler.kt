/*
 * Listener that MediaContextImpl notifies after the engine accepts a local device open or close.
 */
package io.agora.agoraeducore.core.context

interface IMediaHandler {
    fun onLocalDeviceStateUpdated(deviceInfo: AgoraEduContextDeviceInfo, state: AgoraEduContextDeviceState2)
}
