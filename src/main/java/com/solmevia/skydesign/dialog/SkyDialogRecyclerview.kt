/*
 * A RecyclerView showing a SkyDialogChoiceAdapter's items, optionally after a message row joined
 * in front through a ConcatAdapter. Choice limits and the multi-choice callback go straight to
 * that adapter, and onMeasure caps the height at maxHeight.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import listener.MultiChoiceListener
import app.resources.DimenIds

open class SkyDialogRecyclerview<T> : RecyclerView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    private val choiceAdapter: SkyDialogChoiceAdapter<T> by lazy {
        SkyDialogChoiceAdapter<T>()
    }

    private val horizontalMargin: Int by lazy {
        resources.getDimension(
            DimenIds.buttonHorizontalMargin
        ).toInt()
    }

    /**
     * Pixels from a dimension resource; it stays 0 until setMaxHeight runs, so onMeasure asks for
     * at most 0 height until then.
     */
    private var maxHeight = 0f

    init {
        adapter = choiceAdapter
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight.toInt(), MeasureSpec.AT_MOST))
    }

    fun setChoiceLimit(limit: Int) {
        choiceAdapter.setCheckLimit(limit)
    }

    /**
     * Replaces the adapter set in init with message then choices; horizontal padding is added only
     * in this case.
     */
    fun setDialogMessage(tvMessage: TextView) {
        val messageAdapter = MessageAdapter(tvMessage)
        val concatAdapter = ConcatAdapter(messageAdapter, choiceAdapter)
        adapter = concatAdapter
        setPadding(horizontalMargin, 0, horizontalMargin, 0)
    }

    /**
     * Takes a dimension resource id, not a pixel size.
     */
    fun setMaxHeight(height: Int) {
        maxHeight = resources.getDimension(height)
        onMeasure(-1, MeasureSpec.makeMeasureSpec(maxHeight.toInt(), MeasureSpec.AT_MOST))
    }

    fun setMultiChoiceCallback(callback: MultiChoiceListener) {
        choiceAdapter.setDelegate(callback)
    }
}
