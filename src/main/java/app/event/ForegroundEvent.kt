/*
 * Carries one foreground flag as an immutable value compared by that flag.
 */
package app.event

data class  ForegroundEvent(val foreground: Boolean)
