/*
 * Looks up a drawable for a resource id, allowing a null result.
 */
package app.menu

import android.content.Context
import android.graphics.drawable.Drawable

interface DrawableLoader {
    fun loadIcon(ctx: Context, id: Int): Drawable?
}
