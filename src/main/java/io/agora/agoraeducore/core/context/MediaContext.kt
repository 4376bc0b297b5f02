package io.agora.agoraeducore.core.context

import android.view.ViewGroup
import io.agora.agoraeducore.core.internal.audio.FcrAudioRawDataConfig
import io.agora.agoraeducore.core.internal.audio.FcrMediaRawDataObserver
import io.agora.agoraeducore.core.internal.framework.bean.FcrMediaPlayerError
import io.agora.agoraeducore.core.internal.framework.bean.FcrMediaPlayerState
import io.agora.agoraeducore.core.internal.rte.data.RteVideoEncoderConfig
import io.agora.agoraeducore.core.media.bean.FcrSnapshotInfo

/**
 * Des: 主要用来处理音视频相关操作
 */
abstract class MediaContext : AbsHandlerPool<IMediaHandler>() {

    /**
     * 添加媒体raw data观察者
     */
    abstract fun addAudioRawDataObserver(
        observer: FcrMediaRawDataObserver,
        config: FcrAudioRawDataConfig = FcrAudioRawDataConfig()
    )

    /**
     * 移除媒体raw data 观察者
     */
    abstract fun removeAudioRawDataObserver(observer: FcrMediaRawDataObserver)

    /**
     * 开始播放rtc 媒体流
     * @param roomUuid 房间id
     * @param streamUuid 流id
     */
    abstract fun startPlayAudio(roomUuid: String, streamUuid: String)

    /**
     * 停止播放rtc 媒体流
     * @param roomUuid 房间id
     * @param streamUuid 流id
     */
    abstract fun stopPlayAudio(roomUuid: String, streamUuid: String)

    /**
     * 开始渲染媒体流，并在本地播放
     * @param container 承载媒体流的view
     * @param streamUuid 流id
     */
    abstract fun startRenderVideo(container: ViewGroup, streamUuid: String)

    /**
     * 停止渲染媒体流
     * @param streamUuid 流id
     */
    abstract fun stopRenderVideo(streamUuid: String)

    /**
     * 设置媒体流渲染配置
     * @param config 设置渲染参数
     * @param container 承载渲染内容的容器
     * @param streamUuid 流id
     */
    abstract fun startRenderVideo(
        config: EduContextRenderConfig,
        container: ViewGroup,
        streamUuid: String
    )

    /**
     * 渲染来自cdn的媒体流
     * @param config 设置渲染参数
     * @param container 承载渲染内容的容器
     * @param streamUrl 流相关
     * @param renderVideoListener 渲染结果回调
     */
    abstract fun startRenderVideoFromCdn(
        config: EduContextRenderConfig,
        container: ViewGroup,
        streamUrl: String,
        renderVideoListener: (() -> Unit)? = null
    )

    /**
     * 停止渲染来自cdn的媒体流
     *
     * @param streamUuid  流相关
     */
    abstract fun stopRenderVideoFromCdn(streamUuid: String)

    /**
     * 播放来自cdn的媒体流
     * @param streamUrl  流相关
     * @param startPos(ms)
     * @param playAudioListener 播放结果回调
     */
    abstract fun startPlayAudioFromCdn(
        streamUrl: String,
        startPos: Long? = 0L,
        playAudioListener: ((stateType: FcrMediaPlayerState, error: FcrMediaPlayerError) -> Unit)? = null
    )

    /**
     * 停止播放来自cdn的媒体流
     * @param streamUrl  流相关
     */
    abstract fun stopPlayAudioFromCdn(streamUrl: String)

    /**
     * 渲染本地采集的媒体数据
     * @param container 承载渲染内容的容器
     */
    abstract fun startRenderLocalVideo(container: ViewGroup)

    /**
     * 停止渲染本地采集的媒体数据
     * @param streamUuid 流ID
     */
    abstract fun stopRenderLocalVideo(streamUuid: String)

    /**
     * 设置视频画质
     * @param videoEncoderConfig 视频编码配置
     */
    abstract fun setVideoEncoderConfig(videoEncoderConfig: RteVideoEncoderConfig): Int

    /**
     * 截图
     *
     * @param roomUuid 房间id
     * @param streamUuid 截图的stream标识
     * @param filePath 截图存储路径
     * @param callback 截图结果回调
     */
    abstract fun getSnapshot(
        roomUuid: String,
        streamUuid: String,
        filePath: String,
        callback: EduContextCallback<FcrSnapshotInfo>
    )

    /**
     * 开启系统设备权限
     *
     * @param device 系统设备权限
     */
    abstract fun openSystemDevice(
        device: AgoraEduContextSystemDevice,
        callback: EduContextCallback<Unit>? = null
    )

    /**
     * 关闭系统设备权限
     *
     * @param device 系统设备权限
     */
    abstract fun closeSystemDevice(
        device: AgoraEduContextSystemDevice,
        callback: EduContextCallback<Unit>? = null
    )

    /**
     * 开始当前设备屏幕共享
     */
    protected open fun startScreenSharing(callback: EduContextCallback<Unit>) = Unit

    /**
     * 停止当前设备屏幕共享
     */
    protected open fun stopScreenSharing(callback: EduContextCallback<Unit>) = Unit

    /**
     * 开启本地设备。
     * 调用后 SDK 会根据设备的开关状态触发事件
     *
     * @param deviceInfo 设备
     * @param callback 开启设备回调
     */
    abstract fun openLocalDevice(
        deviceInfo: AgoraEduContextDeviceInfo,
        callback: EduContextCallback<Unit>? = null
    )

    /**
     * 关闭本地设备
     *
     * @param deviceInfo 设备
     * @param callback 关闭设备回调
     */
    abstract fun closeLocalDevice(
        deviceInfo: AgoraEduContextDeviceInfo,
        callback: EduContextCallback<Unit>? = null
    )

    /**
     * 获取本地设备
     *
     * @param deviceType 设备类型
     * @return 设备列表
     */
    abstract fun getLocalDevices(deviceType: AgoraEduContextDeviceType): List<AgoraEduContextDeviceInfo>

    /**
     * 获取设备状态
     *
     * @param deviceInfo 设备
     * @param callback 设备状态
     */
    abstract fun getLocalDeviceState(
        deviceInfo: AgoraEduContextDeviceInfo,
        callback: EduContextCallback<AgoraEduContextDeviceState2>,
    )

    /**
     * 使用本方法可以将一段音频混音到当前采集的音频流中。
     *
     * @param filepath 要混音的音乐文件路径、要混音的在线音频文件的 URL
     * @param loopback 混音回环设置
     * @param replace 是否替换当前音频流
     * @param cycle 循环次数
     */
    abstract fun startAudioMixing(
        filepath: String,
        loopback: Boolean,
        replace: Boolean,
        cycle: Int
    ): Int

    /**
     * 停止当前混音
     */
    abstract fun stopAudioMixing(): Int

    /**
     * 继续混音
     */
    abstract fun resumeAudioMixing(): Int

    /**
     * 暂停混音
     */
    abstract fun pauseAudioMixing(): Int

    /**
     * 设置混音位置
     *
     * @param position 混音位置
     */
    abstract fun setAudioMixingPosition(position: Int): Int


    /**
     * 主动发布本地流
     *
     */
    @Deprecated(" please use eduCore()?.eduContextPool()?.streamContext()?.publishLocalStream()")
    abstract fun publish(): Int

    /**
     * Counterpart of publish() for stopping the local stream. It is deprecated in favour of the
     * stream context's unPublishLocalStream() and returns an Int result, as publish() does.
     */
    @Deprecated(" please use eduCore()?.eduContextPool()?.streamContext()?.unPublishLocalStream()")
    abstract fun unPublish(): Int

    /**
     * 主动订阅远端流
     *
     * @param streamUuid   流 ID
     * @param isMuteAudio  是否静音音频
     * @param isMuteVideo  是否静音视频
     */
    @Deprecated(" please use eduCore()?.eduContextPool()?.streamContext()?.subscribeRemoteStream()")
    abstract fun subscribeRemoteStream(
        streamUuid: String,
        isMuteAudio: Boolean,
        isMuteVideo: Boolean
    )

    /**
     * 设置本地流的音视频静音状态
     *
     * @param streamUuid   流 ID
     * @param isMuteAudio  是否静音音频
     * @param isMuteVideo  是否静音视频
     */
    @Deprecated(" please use eduCore()?.eduContextPool()?.streamContext()?.muteLocalStream()")
    abstract fun subscribeLocalStream(
        streamUuid: String,
        isMuteAudio: Boolean,
        isMuteVideo: Boolean
    )

    /**
     * 开始渲染本地画布
     *
     * @param container 渲染视图
     * @param streamUuid 流ID
     * please use startRenderLocalVideo(container: ViewGroup)
     */
    @Deprecated(" please use startRenderLocalVideo(container: ViewGroup)")
    abstract fun startRenderLocalVideo(container: ViewGroup, streamUuid: String)
}
