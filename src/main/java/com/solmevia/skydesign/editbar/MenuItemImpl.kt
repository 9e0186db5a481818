/*
 * Chainable menu item that keeps a title, an icon loaded through a DrawableLoader, and visible and
 * enabled bits packed into one Int.
 */
package com.solmevia.skydesign.editbar

import android.content.Context
import android.graphics.drawable.Drawable
import app.menu.DrawableLoader
import app.menu.MenuItemBuilder

open class MenuItemImpl(
    private val mContext: Context,
    private val itemId:Int = -9999,
):MenuItemBuilder{
    /**
     * Bit 2 (value 4) means visible and bit 3 (value 8) means enabled; both start cleared, so
     * setVisible(true) then setEnabled(true) gives 12.
     */
    private var flags = 0
    private var title: CharSequence = ""
    /**
     * The default loader is StateIconFactory, so icons also get dimmed pressed and disabled
     * states.
     */
    private var iconFactory: DrawableLoader = StateIconFactory
    private var icon: Drawable? = null

    override fun setIcon(iconRes: Int): MenuItemBuilder {
        icon = iconFactory.loadIcon(mContext, iconRes)
        return this
    }

    override fun setTitle(text: CharSequence): MenuItemBuilder {
        this.title = text
        return this
    }

    override fun setTitle(textRes: Int): MenuItemBuilder {
        // The string is resolved once and stored, so later resource changes do not update the
        // title.
        this.title = mContext.getString(textRes)
        return this
    }

    override fun setVisible(visible: Boolean): MenuItemBuilder {
        flags = if (visible) {
            flags or FLAG_VISIBLE
        } else {
            // Masking with the inverted flag clears only that bit and leaves the others unchanged.
            flags and FLAG_VISIBLE.inv()
        }
        return this
    }

    override fun setEnabled(enabled: Boolean): MenuItemBuilder {
        flags = if (enabled) {
            flags or FLAG_ENABLED
        } else {
            flags and FLAG_ENABLED.inv()
        }
        return this
    }

    companion object {
        private const val FLAG_VISIBLE = 1 shl 2
        private const val FLAG_ENABLED = 1 shl 3
    }
}
