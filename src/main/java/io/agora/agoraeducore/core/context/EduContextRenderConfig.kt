/*
 * Render options; isMirror becomes the mirror flag of the engine's video canvas.
 */
package io.agora.agoraeducore.core.context

class EduContextRenderConfig(val isMirror: Boolean = false)
