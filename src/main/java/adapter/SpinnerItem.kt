package adapter

import app.popup.MenuItem

/** One entry of a SkySpinner: its menu item and the text shown once it is selected. */
class SpinnerItem(val menuItem: MenuItem) {
    var displayText: CharSequence? = null

    override fun toString() = (displayText ?: menuItem.content).toString()
}
