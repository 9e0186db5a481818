/*
 * Shows one caller-supplied TextView as the only row of a RecyclerView, sized to full width and
 * content height with top and bottom margins taken from dimension resources.
 */
package com.solmevia.skydesign.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenIds

internal class MessageAdapter(private val tvMessage: TextView) :
    RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    class MessageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * No layout is inflated here; the same TextView passed to the constructor becomes the holder's
     * item view each time, so it works only while a single holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        tvMessage.apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.topMargin = parent.resources.getDimension(DimenIds.messageMarginTop).toInt()
                // Resource dimensions are converted to whole pixels by truncation, so 12.7px
                // becomes 12.
                params.bottomMargin = parent.resources.getDimension(DimenIds.messageMarginBottom).toInt()
            }
        }
        return MessageViewHolder(tvMessage)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        return
    }

}
