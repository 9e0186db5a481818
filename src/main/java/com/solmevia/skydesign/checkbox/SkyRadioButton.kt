/*
 * Radio button that hides the standard button and instead shows a drawable as a compound drawable
 * on one side of its text. The icon and its side come from layout attributes at construction.
 * setIcon maps side code 0 to left, 1 to top and 3 to bottom, and sends any other value to the
 * right. Later calls can swap the icon or the side, falling back to a lazily loaded default icon
 * when none is set.
 */
package com.solmevia.skydesign.checkbox

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.resources.DefaultIds
import app.resources.RoundCircleAttrs

open class SkyRadioButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {
    protected var iconLocation: Int = 2
    @JvmField
    protected var icon: Drawable? = null
    private val defaultIcon by lazy { ContextCompat.getDrawable(context, DefaultIds.radioButtonIcon) }

    init {
        // 去掉默认按钮
        setButtonDrawable(null)
        setBackgroundColor(Color.TRANSPARENT)

        // 使用图片来替换按钮
        // 获取展示按钮的属性
        val radioAttrs = context.obtainStyledAttributes(attrs, RoundCircleAttrs.skyRadioButton)
        icon = radioAttrs.getDrawable(RoundCircleAttrs.skyRadioButtonIcon)
        // Code 2, and any value that is not 0, 1 or 3, places the icon on the right.
        iconLocation = radioAttrs.getInt(RoundCircleAttrs.skyRadioButtonIconLocation, 2) // 默认右侧
        radioAttrs.recycle()

        // 设置图标
        setIcon(icon ?: defaultIcon)
    }

    private fun setIcon(icon: Drawable?) {
        when(iconLocation) {
            0 -> {
                // left
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            }
            1 -> {
                // top
                setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
            }
            3 -> {
                // bottom
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon)
            }
            else -> {
                // right
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if(enabled) 1f else 0.3f
    }

    fun setRadioIcon(id: Int) {
        // The new icon is stored, so a later setRadioIconLocation keeps it rather than restoring
        // the default.
        val newIcon = resources.getDrawable(id, null)
        icon = newIcon
        setIcon(icon)
    }

    fun setRadioIconLocation(loc: Int) {
        // Only the side changes; the current or default icon is reapplied so it moves at once.
        iconLocation = loc
        // icon 为空，使用默认
        setIcon(icon ?: defaultIcon)
    }

    companion object
}
