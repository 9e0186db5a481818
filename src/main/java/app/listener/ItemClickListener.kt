package app.listener

import android.view.View

/** Told which item of a list was clicked. */
fun interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
