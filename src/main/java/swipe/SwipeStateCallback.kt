package swipe

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.listener.ItemClickListener
import callback.OnItemDeleteListener
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuLayout
import callback.SwipeStateCallback as SwipeListener

/**
 * The adapter a SkySwipeRecyclerView shows: it passes the items of [wrappedAdapter] through, joins each item
 * that is a SwipeMenuLayout (content and menu from its contentViewId/menuViewId) to the list's listeners, and
 * answers those items as their SwipeStateCallback.
 */
class SwipeStateCallback(context: Context, val wrappedAdapter: RecyclerView.Adapter<ViewHolder>, private val list: RecyclerView) :
    RecyclerView.Adapter<ViewHolder>(), SwipeListener {
    var onItemClickListener: ItemClickListener? = null
    var onItemLongClickListener: SwipeItemLongClickListener? = null
    var swipeMenuCreator: SwipeMenuCreator? = null
    var onItemMenuClickListener: SwipeMenuClickListener? = null
    var onItemFullOpenListener: OnItemDeleteListener? = null
    var itemTouchEnabled = false
    var scrollEnabled = false
    var itemDragEnabled = false
    var swipeEnabled = false
    private val swipeState = SwipeListener.SwipeState { list.isAnimating }

    override fun getItemCount() = wrappedAdapter.itemCount

    override fun getItemViewType(position: Int) = wrappedAdapter.getItemViewType(position)

    override fun getItemId(position: Int) = wrappedAdapter.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = wrappedAdapter.onCreateViewHolder(parent, viewType)
        val item = holder.itemView
        if (onItemClickListener != null) item.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
        if (onItemLongClickListener != null) item.setOnLongClickListener {
            onItemLongClickListener?.onItemLongClick(it, (it as? SwipeMenuLayout)?.contentView ?: it, holder.adapterPosition) ?: false
        }
        if (item is SwipeMenuLayout) {
            item.viewHolder = holder
            item.swipeCallback = this
            item.swipeEnable = swipeEnabled
            item.setOnItemDeleteListener { v, position, enabled -> onItemFullOpenListener?.onItemDelete(v, position, enabled) }
            item.menuView.mViewHolder = holder
            // The menu sits past the row's edge and its buttons scroll in with the content, drawn
            // outside their own bounds: neither the row nor the menu clips them.
            item.clipChildren = false
            item.menuView.clipChildren = false
            if (item.menuView.mSwipeMenuBuilder == null) {
                item.menuView.mSwipeMenuBuilder = swipeMenuCreator?.onCreateMenu(viewType) ?: SwipeMenuBuilder()
            }
            item.menuView.menuClickListener = OnSwipeMenuItemClickListener { index, menu, position, enabled ->
                onItemMenuClickListener?.onItemMenuClick(position, menu, index, enabled)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = wrappedAdapter.onBindViewHolder(holder, position)

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) =
        wrappedAdapter.onBindViewHolder(holder, position, payloads)

    override fun onSwipeThresholdCrossed() {
        list.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }

    override fun getSwipeState() = swipeState
}
