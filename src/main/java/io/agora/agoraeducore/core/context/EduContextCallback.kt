/*
 * Result callback: onSuccess with a nullable target, or onFailure with a nullable error carrying a
 * code.
 */
package io.agora.agoraeducore.core.context

class EduContextError(val code: Int, val msg: String)

interface EduContextCallback<in T> {
    fun onSuccess(target: T?)

    fun onFailure(error: EduContextError?)
}
