/*
 * Takes separate enable flags for the up and down directions.
 */
package app.overscroll

public interface OverScrollListener {
    fun setEnables(up: Boolean, down: Boolean)
}
