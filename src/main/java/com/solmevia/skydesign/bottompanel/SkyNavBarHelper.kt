/*
 * Reads two secure settings to decide whether the system navigation bar takes space, and gives its
 * platform height in pixels when it does.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.provider.Settings

object SkyNavBarHelper {
    fun getNavigationBarHeight(context: Context): Int {
        // The result is 0 only when navigation_mode is 2 and hide_gesture_bar_enable is 1, since
        // each check passes for any other value.
        if (isButtonNavigation(context) || isGestureBarEnabled(context)) {
            val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return context.resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

    fun isGestureBarEnabled(context: Context): Boolean {
        // A missing setting reads as 0, which counts as the gesture bar showing.
        val gestureBar = Settings.Secure.getInt(context.contentResolver, "hide_gesture_bar_enable", 0)
        return gestureBar != 1
    }

    fun isButtonNavigation(context: Context): Boolean {
        // An absent setting counts as 0, three-button navigation.
        val buttonNavigation = Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0)
        return buttonNavigation != 2
    }
}
