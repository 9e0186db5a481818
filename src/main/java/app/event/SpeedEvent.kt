package app.event

/**
 * Posted when a reconnect attempt has timed out.
 */
class SpeedEvent
