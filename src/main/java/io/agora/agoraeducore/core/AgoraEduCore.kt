/*
 * Wires one MediaEngine, one EduRoom and a MediaContextImpl over that engine, so the context and
 * direct engine reads share state; room() always returns the same room.
 */
package io.agora.agoraeducore.core

import io.agora.agoraeducore.core.context.MediaContext
import io.agora.agoraeducore.core.context.MediaContextImpl
import mediaengine.MediaEngine

/**
 * roomProperties: the classroom service's JSON, parsed untyped with GsonUtil.gson
 */
class EduRoom(var roomProperties: Map<*, *>? = null)

class AgoraEduCore {
    internal val engine = MediaEngine()
    private val room = EduRoom()
    private val mediaContext: MediaContext = MediaContextImpl(engine)

    fun room(): EduRoom? = room

    fun mediaContext(): MediaContext = mediaContext
}
