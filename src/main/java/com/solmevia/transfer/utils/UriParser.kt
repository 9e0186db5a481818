/*
 * Copies a bundled license page, the user terms or the privacy page, from assets into the cache
 * directory and returns a content URI for the copy through the app's FileProvider.
 * getLicenseHtmlUri picks the asset by a substring of the given path. It then streams the asset to
 * a cache file with the same name in 1 KB chunks and closes both streams in finally.
 */
package com.solmevia.transfer.utils

import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.solmevia.transfer.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class UriParser {
    companion object

    fun getLicenseHtmlUri(htmlPath: String): Uri? {
        val mContext = App.INSTANCE.applicationContext
        //local asset file(like test.html) html mockup url
        val htmlFileName: String = if (htmlPath.contains("user.html")) {
            "transfer_user.html"
        } else if (htmlPath.contains("privacy.html")) {
            "transfer_privacy.html"
        } else {
            ""
        }
        // A path that names neither page returns null before any file work.
        if (TextUtils.isEmpty(htmlFileName)) {
            Logger2.error("LicenseTempUtils", "getLicenseTempTestHtml, no local file match:" + null)
            return null
        }
        // Each call rewrites this cache copy, because FileOutputStream truncates an existing file.
        val htmlFile = File(mContext.cacheDir, htmlFileName)
        Logger2.info("LicenseTempUtils", "getLicenseTempTestHtml,htmlFile:" + null)
        var inS: InputStream? = null
        var outS: FileOutputStream? = null
        try {
            inS = mContext.resources.assets.open(htmlFileName)
            outS = FileOutputStream(htmlFile)
            var len = 0
            val buffer = ByteArray(1024)
            // read returns -1 at the end of the stream, which ends the loop.
            while (inS.read(buffer).also { len = it } > 0) {
                outS.write(buffer, 0, len)
            }
        } catch (throwable: Exception) {
            // A failed copy is only logged, and the method still goes on to return a URI for
            // htmlFile.
            Logger2.errorWithThrowable("LicenseTempUtils", "copy %s cache happen exception".format(htmlFileName), throwable)
        } finally {
            try {
                inS?.close()
            } catch (e: IOException) {
                Logger2.errorWithThrowable("LicenseTempUtils", "close ins happen exception", e)
            }
            try {
                outS?.close()
            } catch (e: IOException) {
                Logger2.errorWithThrowable("LicenseTempUtils", "close outs happen exception", e)
            }
        }
        // The authority must match the FileProvider declared for the app, and the cache directory
        // must be among its paths; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(mContext, "com.solmevia.transfer" + ".fileprovider", htmlFile)
    }
}
