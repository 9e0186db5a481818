/*
 * Holds the state for a list of choices in a RecyclerView: the items, a choice mode, default
 * checked positions, a cap on selections and the current selection keyed by position.
 */
package com.solmevia.skydesign.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.listener.ChoiceDelegate
import app.resources.LayoutRes

internal class SkyDialogChoiceAdapter<T> : RecyclerView.Adapter<SkyDialogChoiceAdapter.ChoiceViewHolder>() {

    var defaultChecked: IntArray? = null
    var items: List<T> = ArrayList()
    var itemMode = ItemMode.ITEM
    /**
     * Int.MAX_VALUE leaves selections uncapped until setCheckLimit is called.
     */
    private var checkLimit = Int.MAX_VALUE
    val selectedItems = mutableMapOf<Int, T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.dialogChoiceItem, parent, false)
        return ChoiceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setCheckLimit(limit:Int) {
        // Fails with IllegalArgumentException when more defaults are checked than the limit
        // allows, so defaultChecked must be set first. For example, three defaults with a limit of
        // 2 throws, while a null array counts as zero.
        require((defaultChecked?.size?:0) <= limit) {
            "default checked size:${defaultChecked?.size} must less than limit:$limit"
        }
        this.checkLimit = limit
    }


    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        throw IllegalArgumentException("please init ChoiceViewHolderDelegate first")
    }


    private var delegate: ChoiceDelegate? = null

    fun setDelegate(delegate: ChoiceDelegate) {
        this.delegate = delegate
    }


    enum class ItemMode{
        SINGLE_CHOICE,
        MULTI_CHOICE,
        ITEM
    }


    class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


}
