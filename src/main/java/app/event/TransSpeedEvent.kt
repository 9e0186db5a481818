/*
 * Carries a single current speed as an immutable Long value.
 */
package app.event

data class TransSpeedEvent(val currentSpeed: Long)
