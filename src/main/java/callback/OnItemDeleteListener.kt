package callback

import android.view.View

/** Told when a swiped list item asks to be deleted. */
fun interface OnItemDeleteListener {
    fun onItemDelete(itemView: View, adapterPosition: Int, menuEnabled: Boolean)
}
