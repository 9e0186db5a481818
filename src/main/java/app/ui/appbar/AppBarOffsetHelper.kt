/*
 * Ties an AppBarLayout's scroll offset to an overscroll listener. attachOffsetListener does
 * nothing unless the container is a CoordinatorLayout. Otherwise it turns off the spinner's
 * toggle, if there is one, and registers an offset listener on each AppBarLayout child. Each
 * offset change then passes through dispatchOffset to the listener.
 */
package app.ui.appbar

import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import app.overscroll.OverScrollListener
import app.overscroll.OverScrollSpinner

import java.util.concurrent.ExecutionException

object AppBarOffsetHelper {
    @JvmStatic
    fun attachOffsetListener(container: View?, kernel: OverScrollSpinner, listener: OverScrollListener) {
        try {
            if (container !is CoordinatorLayout) return
            kernel.getEnabledToggle()?.apply {
                setEnabled(false)
            }
            val coordinator = container as CoordinatorLayout
            // The children are walked from last to first, and every AppBarLayout found gets its
            // own listener.
            for (childIndex in coordinator.childCount - 1 downTo 0) {
                val child = coordinator.getChildAt(childIndex)
                if (child is AppBarLayout) {
                    child.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
                        dispatchOffset(listener, appBarLayout, offset)
                    })
                }
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
    }

    private fun dispatchOffset(listener: OverScrollListener, appBarLayout: AppBarLayout, offset: Int) {
        // The first flag is true at offset 0 or above, which means fully expanded. The second is
        // true once the offset reaches minus the scroll range, for example offset -300 with range
        // 300, which means fully collapsed.
        listener.setEnables(offset >= 0, offset + appBarLayout.totalScrollRange <= 0)
    }
}
