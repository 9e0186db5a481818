/*
 * Turns a drawable resource into a StateListDrawable whose pressed and disabled states are
 * translucent copies of the same icon, and returns an existing StateListDrawable unchanged.
 */
package com.solmevia.skydesign.editbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import app.menu.DrawableLoader

object StateIconFactory: DrawableLoader {
    override fun loadIcon(context: Context, iconRes: Int): Drawable? {

        val origin = context.getDrawable(iconRes) ?: return null

        if (origin is StateListDrawable) { // 如果已经是状态列表直接返回
            return origin
        }

        val stateDrawable = StateListDrawable()

        val alpha = origin.alpha

        // Each copy is loaded again and mutated so that changing its alpha does not change the
        // original. With an alpha of 255, pressed becomes 119 and disabled becomes 90.
        val pressedDrawable = context.getDrawable(iconRes)?.mutate() ?: return null
        pressedDrawable.alpha = (alpha.toFloat()*0.47f).toInt()

        val disableDrawable = context.getDrawable(iconRes)?.mutate() ?: return null
        disableDrawable.alpha = (alpha.toFloat()*0.355f).toInt()

        // StateListDrawable uses the first matching entry, so a pressed and disabled icon shows
        // the pressed copy, and the empty set must come last as the fallback.
        stateDrawable.apply {
            // 特殊状态要在默认状态之前添加
            addState(intArrayOf(
                android.R.attr.state_pressed
            ), pressedDrawable)
            // The negated attribute matches only when the view is not enabled.
            addState(intArrayOf(
                -android.R.attr.state_enabled
            ), disableDrawable)

            // 默认状态使用原图
            addState(
                intArrayOf(),origin
            )
        }
        return stateDrawable
    }

}
