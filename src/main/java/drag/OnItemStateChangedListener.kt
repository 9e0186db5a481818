package drag

import androidx.recyclerview.widget.RecyclerView.ViewHolder

/** Told when an item starts or ends a drag (actionState: ItemTouchHelper.ACTION_STATE_*). */
fun interface OnItemStateChangedListener {
    fun onSelectedChanged(holder: ViewHolder?, actionState: Int)
}
