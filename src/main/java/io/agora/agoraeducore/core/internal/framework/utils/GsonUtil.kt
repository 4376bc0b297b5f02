/*
 * One shared Gson with default settings, so numbers in untyped JSON parse as Double.
 */
package io.agora.agoraeducore.core.internal.framework.utils

import com.google.gson.Gson

object GsonUtil {
    val gson = Gson()
}
