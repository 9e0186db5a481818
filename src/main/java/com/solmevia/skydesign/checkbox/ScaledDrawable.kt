/*
 * Wraps one drawable as a single layer and reports its intrinsic width and height multiplied by
 * separate factors, so views that size a drawable from its intrinsic size lay it out scaled;
 * setScale can change the factors later.
 */
package com.solmevia.skydesign.checkbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * 缩放图片大小，百分比，等比、不等比缩放
 * @property d Drawable
 * @property scaleWidth Float
 * @property scaleHeight Float
 */
open class ScaledDrawable(d:Drawable, scaleWidth:Float, scaleHeight:Float) : LayerDrawable(arrayOf(d)) {
    protected var scaleWidth = 1.0f
    protected var scaleHeight = 1.0f

    init {
        // Inside init these names resolve to the constructor parameters, not the fields, so the
        // fields take the passed factors.
        setScale(scaleWidth, scaleHeight)
    }

    /**
     * 等比缩放
     * @param d Drawable
     * @param scale Float
     * @constructor
     */
    constructor(d:Drawable, scale:Float): this(d, scale, scale)

    fun setScale(scaleWidth:Float, scaleHeight:Float) {
        this.scaleWidth = scaleWidth
        this.scaleHeight = scaleHeight
    }

    override fun getIntrinsicHeight(): Int {
        // toInt truncates, so a 25 px height at 0.5 reports 12.
        return (super.getIntrinsicHeight() * scaleHeight).toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return (super.getIntrinsicWidth() * scaleWidth).toInt()
    }
}
