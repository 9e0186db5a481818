/*
 * Defines two spring-animation properties that read a view's translation on one axis and write it
 * back cut to a whole pixel.
 */
package com.solmevia.skydesign.overscroll

import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat

public val translationXProperty: FloatPropertyCompat<View> =
    object : FloatPropertyCompat<View>("translationX") {
        override fun getValue(view: View) = view.translationX

        override fun setValue(view: View, value: Float) {
            // toInt drops the fraction toward zero: 12.7 becomes 12.0 and -12.7 becomes -12.0, so
            // the view moves in whole-pixel steps.
            view.translationX = value.toInt().toFloat()
        }
    }
public val translationYProperty: FloatPropertyCompat<View> =
    object : FloatPropertyCompat<View>("translationY") {
        override fun getValue(view: View) = view.translationY

        override fun setValue(view: View, value: Float) {
            view.translationY = value.toInt().toFloat()
        }
    }
