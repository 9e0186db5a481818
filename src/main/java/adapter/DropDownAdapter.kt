package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.listener.ItemClickListener
import app.resources.IdRes
import app.resources.LayoutRes
import com.solmevia.skydesign.checkbox.SkyRadioButton

/** Spinner entries shown as popup menu rows with a check mark on the selected one. */
class DropDownAdapter(private val context: Context, private val items: List<SpinnerItem>) : BaseAdapter(), ClickableAdapter {
    private var listener: ItemClickListener? = null

    override fun setItemViewInternalClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): SpinnerItem = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun isEnabled(position: Int) = items[position].menuItem.enabled

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(LayoutRes.popup_window_item, parent, false)
        val item = items[position].menuItem
        view.findViewById<TextView>(IdRes.sky_menu_list_item_content)?.text = item.content
        view.findViewById<View>(IdRes.sky_menu_list_item_icon)?.visibility = View.GONE
        view.findViewById<SkyRadioButton>(IdRes.sky_menu_list_item_check)?.apply {
            visibility = if (item.checkable) View.VISIBLE else View.GONE
            isChecked = item.checked
        }
        view.isEnabled = item.enabled
        view.setOnClickListener { listener?.onItemClick(it, position) }
        return view
    }
}
