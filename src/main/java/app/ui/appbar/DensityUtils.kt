package app.ui.appbar

/** Density conversions of the widget set. */
object DensityUtils {
    fun dpToPx(dp: Float): Int = com.solmevia.skydesign.utils.dpToPx(dp)
}
