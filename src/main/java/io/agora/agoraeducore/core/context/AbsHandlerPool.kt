/*
 * Holds handlers for subclasses to notify; duplicates are skipped, and loops run over a snapshot
 * unaffected by concurrent adds or removes.
 */
package io.agora.agoraeducore.core.context

import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsHandlerPool<T> {
    protected val handlers = CopyOnWriteArrayList<T>()

    fun addHandler(handler: T) = handlers.addIfAbsent(handler)

    fun removeHandler(handler: T) = handlers.remove(handler)
}
