package app.popup

import android.graphics.drawable.Drawable
import android.text.SpannableString
import androidx.annotation.ColorRes
import app.resources.ColorIds

open class MenuItem
@JvmOverloads
constructor(
    /**
     * menu 的 Icon
     */
    var icon: Drawable?,
    /**
     * menu 的 text
     */
    val content: String,
    /**
     * menu item 是否带radio button
     */
    val checkable: Boolean,
    /**
     * menu item 是否被选中
     */
    var checked: Boolean,
    @ColorRes val contentColor: Int = ColorIds.popup_item_text_color,
) {
    // This drawable resource is only used when icon is null. A value of 0 hides the icon.
    var iconRes = 0
    var spannableContent: SpannableString? = null
    // Disabled items still show, but their view is not enabled.
    var enabled = true
}
