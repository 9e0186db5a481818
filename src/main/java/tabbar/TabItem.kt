package tabbar

import android.content.Context
import android.view.View
import android.widget.TextView

/** One tab of a sliding tab strip: it makes its view and tells its parts. */
interface TabItem {
    fun createView(context: Context): View?
    fun getTitleView(): TextView?
    fun getIconView(): View?
    fun getBackgroundRes(context: Context, selected: Boolean): Int
    fun getTitle(): String
}
