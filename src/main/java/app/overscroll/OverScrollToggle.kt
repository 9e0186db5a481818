/*
 * One call that turns activation on or off, returning a nullable toggle.
 */
package app.overscroll

interface OverScrollToggle {
    fun setEnabled(isEnabled: Boolean): OverScrollToggle?
}
