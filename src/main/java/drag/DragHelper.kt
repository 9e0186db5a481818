package drag

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Item dragging of a swipe list: an ItemTouchHelper run by a SkyItemTouchHelper. */
class DragHelper(context: Context, mode: Int) {
    val skyItemTouchHelper = SkyItemTouchHelper()
    val itemTouchHelper = ItemTouchHelper(skyItemTouchHelper)

    fun attachToRecyclerView(list: RecyclerView?) = itemTouchHelper.attachToRecyclerView(list)

    fun setLongPressDragEnabled(enabled: Boolean) {
        skyItemTouchHelper.longPressDragEnabled = enabled
    }

    fun setOnItemMoveListener(listener: OnItemMoveListener?) {
        skyItemTouchHelper.onItemMoveListener = listener
    }

    fun setOnItemMovementListener(listener: OnItemMovementListener?) {
        skyItemTouchHelper.onItemMovementListener = listener
    }

    fun setOnItemStateChangedListener(listener: OnItemStateChangedListener) {
        skyItemTouchHelper.stateListeners.add(listener)
    }

    fun removeItemStateChangedListener(listener: OnItemStateChangedListener) {
        skyItemTouchHelper.stateListeners.remove(listener)
    }
}
