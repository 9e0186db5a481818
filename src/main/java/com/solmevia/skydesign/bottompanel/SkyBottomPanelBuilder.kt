package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.view.View
import app.resources.SkyThemes

/**
 * Each builder wraps exactly one dialog; every setter changes that dialog in place and returns
 * this for chaining.
 */
open class SkyBottomPanelBuilder(context: Context, theme: Int) {
    /**
     * SkyBottomPanel Dialog
     */
    val dialog: SkyBottomPanelDialog

    /**
     * Template layout of SkyBottomPanelDialog
     */
    private val templateLayout: SkyBottomPanelTemplateLayout?

    init {
        this.dialog = SkyBottomPanelDialog(context, theme)
        // The template layout is taken once, right after the dialog is created; a null template
        // makes the template-based setters do nothing.
        this.templateLayout = dialog.requireTemplateLayout()
    }

    /**
     * Uses the default bottom panel dialog theme.
     */
    constructor(context: Context) : this(context, SkyThemes.bottomPanelDialog)

    /**
     * Add custom view
     */
    fun setCustomView(view: View): SkyBottomPanelBuilder {
        // Goes through the dialog rather than the template, so the dialog decides where the view
        // is placed.
        dialog.setContentView(view)
        return this
    }

    /**
     * Set the visibility of drag handle
     */
    fun setDragVisible(isVisibility: Boolean): SkyBottomPanelBuilder {
        templateLayout?.setDragVisibility(isVisibility)
        return this
    }

    /**
     * Whether SkyBottomPanel supports touch drag
     */
    fun setNoDrag(noDrag: Boolean): SkyBottomPanelBuilder {
        // Drag and cancel settings are stored on the panel behavior, not on the template layout.
        dialog.requireBehavior().setDragDisabled(noDrag)
        return this
    }

    /**
     * Set the back pressed listener of the dialog
     */
    fun setOnBackPressedListener(listener: SkyBottomPanelDialog.OnBackPressedListener?): SkyBottomPanelBuilder {
        dialog.setOnBackPressedListener(listener)
        return this
    }

    /**
     * Set the dialog can be canceled
     */
    fun setCancelable(cancel: Boolean): SkyBottomPanelBuilder {
        // Set on the panel behavior, so it affects how the panel itself may be dismissed.
        dialog.requireBehavior().setHideable(cancel)
        dialog.setCancelable(cancel)
        return this
    }

    /**
     * Set the outside of dialog can be canceled
     */
    fun setCanceledOnTouchOutside(cancel: Boolean): SkyBottomPanelBuilder {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }
}
