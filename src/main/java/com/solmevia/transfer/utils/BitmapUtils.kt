package com.solmevia.transfer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream

object BitmapUtils {
    /**
     * The launcher icon of an installed package, null when it is not installed.
     */
    @JvmStatic
    fun getAppIcon(context: Context, pkgName: String): Drawable? = try {
        context.packageManager.getApplicationIcon(pkgName)
    } catch (e: Exception) {
        null
    }

    /**
     * PNG bytes of the bitmap, null for null.
     */
    @JvmStatic
    fun toBytes(bitmap: Bitmap?): ByteArray? = bitmap?.let {
        ByteArrayOutputStream().use { out ->
            it.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.toByteArray()
        }
    }
}
