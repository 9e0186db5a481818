package adapter

import app.listener.ItemClickListener

/** An adapter whose item views report their clicks. */
interface ClickableAdapter {
    fun setItemViewInternalClickListener(listener: ItemClickListener?)
}
