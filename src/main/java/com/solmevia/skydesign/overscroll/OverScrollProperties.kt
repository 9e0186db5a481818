package com.solmevia.skydesign.overscroll

import android.view.View
import v1.c_2

public val translationXProperty: c_2<View> =
    object : c_2<View>("translationX") {
        override fun a(view: View) = view.translationX

        override fun b(view: View, value: Float) {
            // The value is truncated toward zero before it is applied, so the view always sits on
            // whole pixels. For example, 3.7 gives 3 and -3.7 gives -3.
            view.translationX = value.toInt().toFloat()
        }
    }
public val translationYProperty: c_2<View> =
    object : c_2<View>("translationY") {
        override fun a(view: View) = view.translationY

        override fun b(view: View, value: Float) {
            // This truncates toward zero to whole pixels, the same as translationXProperty.
            view.translationY = value.toInt().toFloat()
        }
    }
