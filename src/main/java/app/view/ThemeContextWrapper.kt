package app.view

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper

/** A context that carries a theme style and tells which one. */
class ThemeContextWrapper(base: Context, themeResId: Int) : ContextThemeWrapper(base, themeResId)
