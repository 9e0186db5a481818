/*
 * Sets up menu items fluently: each setter returns a builder, so calls can be chained.
 */
package app.menu

interface MenuItemBuilder {
    fun setTitle(id: Int): MenuItemBuilder
    fun setTitle(title: CharSequence): MenuItemBuilder
    fun setIcon(id: Int): MenuItemBuilder
    fun setEnabled(enabled: Boolean): MenuItemBuilder
    fun setVisible(visible: Boolean): MenuItemBuilder
}
