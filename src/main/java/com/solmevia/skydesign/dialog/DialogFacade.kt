package com.solmevia.skydesign.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

/**
 * What SkyDialog needs from the fragment that shows it.
 */
interface DialogFacade {
    fun showDialog(tag: String?)
    fun dismissSafely()
    fun setOnKeyListener(listener: DialogInterface.OnKeyListener)
}

/** The dialog window: transparent behind the rounded layout, full width. */
internal fun applyWindowStyle(window: Window?) {
    window ?: return
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
