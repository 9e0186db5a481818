/*
 * Checkbox whose button drawable is wrapped in a ScaledDrawable, so its intrinsic size matches a
 * width and height read from layout attributes. initAttributes reads those sizes first, then takes
 * the XML button or a default drawable. Assigning buttonDrawable goes through the overridden
 * setButtonDrawable, which records the raw size and derives a scale factor for each axis from the
 * fixed sizes. A disabled view is shown dimmed.
 */
package com.solmevia.skydesign.checkbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import app.resources.DefaultIds
import app.resources.RoundCircleAttrs

open class SkyCheckBox(context: Context, attrs: AttributeSet) : AppCompatCheckBox(context, attrs) {
    // 按钮原始大小
    var buttonWidth = 0
    var buttonHeight = 0

    // 关键属性
    var fixedWidth = 0 // 期望宽度 --> 期望宽度 --> 根据期望宽度计算的期望缩放比
    var fixedHeight = 0 // 期望高度
    var buttonWrapper: ScaledDrawable? = null
    private val checkButton by lazy { ContextCompat.getDrawable(this.context, DefaultIds.checkBoxButton) }

    init {
        initAttributes(attrs)
    }

    /**
     * 计算期望缩放比
     * @param srcHeight Int 原始图片大小
     * @return Float
     */
    fun computeHeightScale(srcHeight: Int): Float {
        // Example: fixedHeight 48 px and a 24 px source give 2.0; an unset attribute leaves -1, so
        // the factor stays 1.
        return if(fixedHeight > 0) fixedHeight.toFloat() / srcHeight else 1f
    }

    fun computeWidthScale(srcWidth: Int): Float {
        return if(fixedWidth > 0) fixedWidth.toFloat() / srcWidth else 1f
    }

    /**
     * 属性初始化
     * @param attrs AttributeSet?
     */
    fun initAttributes(attrs: AttributeSet?) {
        // 获取按钮
        val styleAttrs = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.button))
        // 尺寸大小
        val radioAttrs = context.obtainStyledAttributes(attrs, RoundCircleAttrs.skyCheckBox)
        // -1 marks an unset size. These must be read before buttonDrawable is assigned below,
        // because the setter uses them to compute the scale.
        fixedWidth = radioAttrs.getDimensionPixelOffset(RoundCircleAttrs.skyCheckBoxWidth, -1)
        fixedHeight = radioAttrs.getDimensionPixelOffset(RoundCircleAttrs.skyCheckBoxHeight, -1)
        // 获取按钮，没有默认使用我们的默认按钮
        val checkBtn= styleAttrs.getDrawable(0) ?: checkButton
        buttonDrawable = checkBtn?.let {
            // The 1× wrapper reports the same intrinsic size as the raw drawable, so the setter
            // records the original size and wraps it again with the real factors.
            ScaledDrawable(it, 1f)
        }
        // 回收
        radioAttrs.recycle()
        styleAttrs.recycle()
    }

    /**
     * 设置按钮
     * @param d Drawable?
     */
    override fun setButtonDrawable(d: Drawable?) {
        // 记录原始大小
        buttonWidth = d?.intrinsicWidth ?: 0
        buttonHeight = d?.intrinsicHeight ?: 0
        // 是否需要缩放
        buttonWrapper = d?.let {
            ScaledDrawable(it, computeWidthScale(it.intrinsicWidth), computeHeightScale(it.intrinsicHeight))
        }
        super.setButtonDrawable(buttonWrapper)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled checkbox stays visible at 30% opacity.
        alpha = if(enabled) 1f else 0.3f
    }
}
