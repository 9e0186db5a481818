/*
 * Takes over-scroll state updates and hands out the activation toggle.
 */
package app.overscroll

public interface OverScrollSpinner {
    fun setState(state: Int)
    fun setSpinnerState(spinner: Int, isDragging: Boolean): OverScrollSpinner?

    /**
     * @return 返回控制激活状态的回调器
     */
    fun getEnabledToggle(): OverScrollToggle?

}
