package graphics

import android.graphics.Path
import androidx.core.graphics.PathParser

/** Builds a Path from SVG path data; null for null or empty data. */
object PathDataParser {
    fun createPath(pathData: String?): Path? =
        if (pathData.isNullOrEmpty()) null else PathParser.createPathFromPathData(pathData)
}
