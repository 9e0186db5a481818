/*
 * A Snackbar content view that inflates its layout into itself and exposes the message, action
 * text, content container and custom panel as public fields for callers to fill in.
 */
package com.solmevia.skydesign.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback as SnackBarContentCallback
import com.solmevia.skydesign.R

class SkySnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), SnackBarContentCallback {
    lateinit var layout: View
    lateinit var tvMessage: TextView
    lateinit var tvClick: TextView
    lateinit var content: ConstraintLayout
    lateinit var customPanel: FrameLayout

    init {
        // The inflated layout is attached to this view, so layout refers to the view itself.
        val view = View.inflate(context, R.layout.sky_snackbar_layout, this)
        layout = this
        tvMessage = view.findViewById(R.id.tvMessage)!!
        tvClick = view.findViewById(R.id.tvClick)!!
        content = view.findViewById(R.id.content)!!
        customPanel = view.findViewById(R.id.customPanel)!!
    }

    /**
     * Both content animation callbacks are empty, so the Snackbar animates this content with no
     * extra effect.
     */
    override fun animateContentIn(animationIn: Int, animationOut: Int) {}
    override fun animateContentOut(animationIn: Int, animationOut: Int) {}
}
