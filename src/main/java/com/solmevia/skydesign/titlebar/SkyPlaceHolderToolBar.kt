/*
 * Toolbar that only takes up layout space; it refuses every touch, so touches go on to other
 * views.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

/**
 * 承担其他Layout Placeholder，不响应touch事件
 */
class SkyPlaceHolderToolBar(context: Context, attrs: AttributeSet) :
    Toolbar(context, attrs) {

    /**
     * Returning false even for ACTION_DOWN means no later event of that gesture is sent here.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
