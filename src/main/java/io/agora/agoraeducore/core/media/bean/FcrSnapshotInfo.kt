/*
 * Snapshot result: the file written, and the captured image's width and height in pixels.
 */
package io.agora.agoraeducore.core.media.bean

class FcrSnapshotInfo(val filePath: String, val width: Int, val height: Int)
