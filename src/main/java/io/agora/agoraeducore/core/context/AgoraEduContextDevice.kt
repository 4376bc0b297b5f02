/*
 * Device types and open states; MediaContextImpl matches device types by ordinal and system
 * devices by name, so keep their order and names aligned.
 */
package io.agora.agoraeducore.core.context

enum class AgoraEduContextDeviceType { Camera, Microphone, Speaker }

enum class AgoraEduContextDeviceState2 { Close, Open }

enum class AgoraEduContextSystemDevice { Camera, Microphone, Speaker }

class AgoraEduContextDeviceInfo(val deviceId: String, val deviceName: String, val deviceType: AgoraEduContextDeviceType)
