/*
 * Fills the whole view with a vertical fade, transparent at the top and reaching the mask color
 * 110 pixels down. Because of CLAMP, every row below 110 pixels stays solid mask color. A new
 * gradient and Paint are built on each draw.
 */
package com.solmevia.skydesign.menu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.resources.ColorIds

class BottomMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //创建一个LinearGradient线性渐变对象
            val linearGradient: LinearGradient = LinearGradient(
                0f,
                0f,
                0f,
                110f,
                /**
                 * 1.要渲染的颜色数组
                 * 2.渐变的位置,取值范围为[0,1],表示颜色发生渐变的开始和结束位置上所占的比例，从而控制渐变起始位置的起始点
                 * 3.渲染模式
                 */
                intArrayOf(
                    Color.TRANSPARENT,
                    context.getColor(ColorIds.maskColor)
                ),
                null,
                Shader.TileMode.CLAMP
            )
        // With null positions, the two colors are spread evenly from y=0 to y=110, so y=55 is
        // halfway between transparent and the mask color.
        val paint = Paint().apply {
            this.shader = linearGradient
        }
        // The gradient coordinates are fixed pixels, so a taller view does not stretch the fade;
        // only the solid part grows.
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
