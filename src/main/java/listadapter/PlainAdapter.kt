package listadapter

import adapter.SpinnerItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** Spinner entries as plain text rows, for the dialog mode. */
class PlainAdapter(private val context: Context, private val items: List<SpinnerItem>) : BaseAdapter() {
    override fun getCount() = items.size

    override fun getItem(position: Int): SpinnerItem = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        view.text = items[position].toString()
        return view
    }
}
