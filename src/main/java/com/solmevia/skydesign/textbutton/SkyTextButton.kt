package com.solmevia.skydesign.textbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.resources.ColorIds

/**
 * Text button of the dialogs and the bottom panel; its type picks the text colour.
 */
open class SkyTextButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.borderlessButtonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    var buttonType = TYPE_NORMAL
        @JvmName("assignButtonType") private set

    fun setButtonType(type: Int) {
        buttonType = type
        setTextColor(context.getColor(when (type) {
            TYPE_EMPHASIS -> ColorIds.highlightColor
            TYPE_WARNING -> ColorIds.badgeBackground
            else -> ColorIds.titleDefaultColor
        }))
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_EMPHASIS = 1
        const val TYPE_WARNING = 2
    }
}
