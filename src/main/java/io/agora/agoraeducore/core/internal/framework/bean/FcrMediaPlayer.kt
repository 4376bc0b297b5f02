/*
 * Player states and errors; MediaContextImpl converts engine values to these by name, so the names
 * must match the engine's.
 */
package io.agora.agoraeducore.core.internal.framework.bean

enum class FcrMediaPlayerState { OPENING, PLAYING, STOPPED, FAILED }

enum class FcrMediaPlayerError { NONE, URL_NOT_FOUND }
