/*
 * Binds a list of MenuItem to popup rows, reusing inflated row views through a ViewHolder kept as
 * each view's tag. The owner sets context, which is lateinit and needed before the first getView,
 * along with the padding, width limits, flags and listeners, then calls setItems, which replaces
 * the list without notifying anything. Each getView binds the text, colour, icon, check and
 * enabled state, pads the edge rows when there is no header, and picks a text width limit from
 * which side views are shown.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.listener.ItemClickListener
import app.resources.IdRes
import app.resources.LayoutRes
import com.solmevia.skydesign.checkbox.SkyRadioButton

internal open class MenuListAdapter : BaseAdapter() {
    var functionItemClickListener: ItemClickListener? = null
    var edgePadding = 0
    var headerPadding = 0
    var maxTextWidthWithIcons = 0
    var maxTextWidth = 0
    lateinit var context: Context
    /**
     * Indexed directly by getItem and getView, so a position outside the list throws.
     */
    private var items: List<MenuItem> = emptyList()
    var hasHeader = false
    var hideCheck: Boolean = false
    var itemViewClickListener: ItemClickListener? = null

    fun setItems(items: List<MenuItem>) {
        this.items = items
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, c: View?, parent: ViewGroup?): View {
        val convertView: View?

        val viewHolder: ViewHolder
        // A new row inflates the layout and caches its three views; a recycled row must carry a
        // ViewHolder tag from this adapter or the cast fails.
        if (c == null) {
            viewHolder = ViewHolder()
            val view = LayoutInflater.from(context).inflate(LayoutRes.popup_window_item, parent, false)
            viewHolder.contentView = view.findViewById(IdRes.sky_menu_list_item_content)!!
            viewHolder.iconView = view.findViewById(IdRes.sky_menu_list_item_icon)!!
            viewHolder.checkView = view.findViewById(IdRes.sky_menu_list_item_check)!!
            view.setTag(viewHolder)
            convertView = view
        } else {
            convertView = c
            viewHolder = convertView.getTag() as ViewHolder
        }

        // Without a header, the first and last rows carry the outer padding of the list
        if (!hasHeader && position == 0) {
            // With hideCheck the first row's top padding is headerPadding instead of edgePadding,
            // and its bottom padding is reset to 0.
            convertView.setPadding(convertView.paddingStart, if (hideCheck) headerPadding else edgePadding, convertView.paddingEnd, 0)
        }
        if (!hasHeader && position == count - 1) {
            convertView.setPadding(convertView.paddingStart, convertView.paddingTop, convertView.paddingEnd, edgePadding)
        }

        viewHolder.contentView.text = items[position].content
        // A non-null spannableContent replaces the plain content set just above.
        items[position].spannableContent?.let {
            viewHolder.contentView.text = it
        }
        viewHolder.contentView.setTextColor(context.getColor(items[position].contentColor))

        items[position].icon?.let {
            viewHolder.iconView.background = it
            viewHolder.iconView.visibility = View.VISIBLE
        } ?: run {
            // Without a drawable, iconRes is used, and 0 hides the icon view entirely.
            viewHolder.iconView.setBackgroundResource(items[position].iconRes)
            viewHolder.iconView.visibility = if (items[position].iconRes == 0) View.GONE else View.VISIBLE
        }

        var visibility = View.GONE
        if (items[position].checkable) {
            visibility = View.VISIBLE
        }
        viewHolder.checkView.visibility = visibility
        viewHolder.checkView.isChecked = items[position].checked

        convertView.setOnClickListener {
            // The first listener gets the position shifted by one when there is a header, so row 0
            // is reported as 1; the second always gets the raw position.
            itemViewClickListener?.onItemClick(it, if (hasHeader) position + 1 else position)
            functionItemClickListener?.onItemClick(it, position)
            viewHolder.checkView.toggle()
        }

        // Runs after the checkable visibility, so hideCheck hides the check even on checkable
        // items.
        if (hideCheck) {
            viewHolder.checkView.visibility = View.GONE
        }

        convertView.setEnabled(items[position].enabled)

        // Uses the visibility set above, so a row with both icon and check gets the narrower
        // limit; with neither, maxWidth is left unlimited.
        if (viewHolder.iconView.visibility == View.VISIBLE && viewHolder.checkView.visibility == View.VISIBLE) {
            viewHolder.contentView.maxWidth = this.maxTextWidthWithIcons
        } else if (viewHolder.iconView.visibility == View.VISIBLE || viewHolder.checkView.visibility == View.VISIBLE) {
            viewHolder.contentView.maxWidth = this.maxTextWidth
        } else {
            viewHolder.contentView.maxWidth = Int.MAX_VALUE
        }

        return convertView
    }

    internal class ViewHolder {
        lateinit var contentView: TextView
        lateinit var iconView: ImageView
        lateinit var checkView: SkyRadioButton
    }
}
