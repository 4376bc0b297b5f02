/*
 * Video encoder settings passed unchanged to the engine; bitrate defaults to 0.
 */
package io.agora.agoraeducore.core.internal.rte.data

class RteVideoEncoderConfig(val width: Int, val height: Int, val frameRate: Int, val bitrate: Int = 0)
