package drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/** Drag rules of a swipe list: items move up and down unless a movement listener says otherwise. */
class SkyItemTouchHelper : ItemTouchHelper.Callback() {
    var longPressDragEnabled = false
    var onItemMoveListener: OnItemMoveListener? = null
    var onItemMovementListener: OnItemMovementListener? = null
    val stateListeners = ArrayList<OnItemStateChangedListener>()

    override fun isLongPressDragEnabled() = longPressDragEnabled

    // swiping is the items' own (SwipeMenuLayout), not this helper's
    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(list: RecyclerView, holder: ViewHolder) = makeMovementFlags(
        onItemMovementListener?.onDragFlags(list, holder) ?: (ItemTouchHelper.UP or ItemTouchHelper.DOWN), 0)

    override fun onMove(list: RecyclerView, dragged: ViewHolder, target: ViewHolder) =
        onItemMoveListener?.onItemMove(dragged, target) ?: false

    override fun onSwiped(holder: ViewHolder, direction: Int) {}

    override fun onSelectedChanged(holder: ViewHolder?, actionState: Int) {
        super.onSelectedChanged(holder, actionState)
        stateListeners.forEach { it.onSelectedChanged(holder, actionState) }
    }
}
