package drag

import androidx.recyclerview.widget.RecyclerView.ViewHolder

/** Told that a dragged item is over [target]; returns whether the item moved there. */
fun interface OnItemMoveListener {
    fun onItemMove(dragged: ViewHolder, target: ViewHolder): Boolean
}
