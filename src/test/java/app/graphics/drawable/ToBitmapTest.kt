package app.graphics.drawable

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToBitmapTest {
    @Test
    fun drawsAtTheAskedSizeAndKeepsTheDrawablesBounds() {
        val drawable = ColorDrawable(0xFF00FF00.toInt()).apply { setBounds(1, 2, 3, 4) }
        val bitmap = drawable.toBitmap(5, 6)
        assertEquals(5, bitmap.width)
        assertEquals(6, bitmap.height)
        assertEquals(Rect(1, 2, 3, 4), drawable.bounds)
    }
}
