/*
 * Carries the settings of one dialog: texts, an optional custom view or layout, button direction,
 * close-on-click flags and button listeners. SkyDialogAndroidXImpl reads the cancel flags and
 * style from it and calls reset on dismiss.
 */
package com.solmevia.skydesign.dialog

import android.view.View
import app.dialog.listener.DialogClickListener
import java.io.Serializable

class SkyDialogConfig : Serializable {
    /**
     * Null means unset, and SkyDialogAndroidXImpl then treats cancelable as true and
     * canTouchOutsideCancel as false.
     */
    var cancelable: Boolean? = null
    var canTouchOutsideCancel: Boolean? = null // Dialog build外层点击区域检测
    var strTitle: CharSequence? = null
    var strMessage: CharSequence? = null
    var customView: View? = null
    /**
     * When null, the dialog uses SkyThemes.dialogTheme.
     */
    var customStyleResId: Int? = null
    var customLayoutResId: Int = 0
    var strNegative: CharSequence? = null
    var strPositive: CharSequence? = null
    var strNeutral: CharSequence? = null
    var hasSetView = false // whether set customView
    var hasSetViewFillDialog = false // whether set customView not good enough,fill the dialog when use customView
    var forceButtonVertical: Boolean? = null

    var closeWhenClickPos = true
    var closeWhenClickNeg = true
    var closeWhenClickNeu = true

    var positiveButtonListener: DialogClickListener? = null
    var negativeButtonListener: DialogClickListener? = null
    var neutralButtonListener: DialogClickListener? = null

    /**
     * Returns fields to their initial values, except cancelable, which is left as it was.
     */
    fun reset() {
        customView = null
        strTitle = null
        strMessage = null
        strPositive = null
        strNegative = null
        strNeutral = null
        hasSetView = false
        hasSetViewFillDialog = false
        forceButtonVertical = null
        canTouchOutsideCancel = null
        closeWhenClickPos = true
        closeWhenClickNeg = true
        closeWhenClickNeu = true
        positiveButtonListener = null
        negativeButtonListener = null
        neutralButtonListener = null
        customStyleResId = null
        customLayoutResId = 0
    }
}
