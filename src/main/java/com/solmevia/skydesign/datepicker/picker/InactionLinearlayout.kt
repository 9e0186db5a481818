/*
 * A LinearLayout that takes each touch it handles itself: it tells its parent chain not to
 * intercept the gesture and passes each event to its first child.
 */
package com.solmevia.skydesign.datepicker.picker

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

class InactionLinearlayout  constructor(context: Context,attrs: AttributeSet?): LinearLayout(context, attrs){

    fun forwardToFirstChild(event: MotionEvent?): Boolean {
        val v: View? = getChildAt(0);
         if(v!=null) {
             v.onTouchEvent(event);
         }
        // Returning true keeps this view receiving the rest of the gesture, whatever the child
        // returns and even when there is no child.
        return true;
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true);
        return forwardToFirstChild(event);
    }
}
