package drag

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/** Gives the directions (ItemTouchHelper.UP, DOWN, ...) in which an item may be dragged. */
fun interface OnItemMovementListener {
    fun onDragFlags(list: RecyclerView, holder: ViewHolder): Int
}
