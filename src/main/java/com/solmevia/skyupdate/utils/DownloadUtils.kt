/*
 * Formats download sizes and progress for display and shows a failure toast. Sizes use binary
 * units with two decimals. Progress is a whole percent computed with BigDecimal.
 */
package com.solmevia.skyupdate.utils

import android.content.Context
import android.widget.Toast
import app.log.LogFacade
import com.solmevia.transfer.R
import java.math.BigDecimal
import java.text.DecimalFormat

object DownloadUtils {

    private val tag: String = DownloadUtils::class.java.simpleName

    /**
     * Returns an empty string when the total is null or not positive, and "current/total"
     * otherwise. For example, 512 and 2048 give "512.00 B/2.00 KB".
     */
    fun formatProgressText(currentSize: Long?, totalSize: Long?): String {
        var sizeText: String = ""
        if ((totalSize ?: 0L) > 0L) {
            sizeText = "${formatSize(currentSize)}/${formatSize(totalSize)}"
        }
        return sizeText
    }


    /**
     * 将下载的size格式转化为B或KB或MB或GB.
     */
    fun formatSize(size: Long?): String {
        // This is also the result for a null size, or when formatting throws.
        var sizeStr = "0.00 B"
        if (size != null) {
            try {
                val df = DecimalFormat("0.00")
                // The thresholds are powers of 1024. For example, 1536 falls in the KB branch as
                // "1.50 KB", and 1048576 is the first value shown in MB.
                when {
                    size < 1024L -> sizeStr = df.format(size.toDouble()) + " B"
                    size < 1048576L -> sizeStr = df.format(size.toDouble() / 1024) + " KB"
                    size < 1073741824L -> sizeStr = df.format(size.toDouble() / (1024 * 1024)) + " MB"
                    else -> sizeStr = df.format(size.toDouble() / (1024 * 1024 * 1024)) + " GB"
                }
            } catch (e: Exception) {
                LogFacade.error(tag, "storageSizeConversion fail:$e")
            }
        }
        return sizeStr
    }

    fun getProgress(currentCount: Long, totalCount: Long): Long {
        var progress: Long = 0
        // A zero or negative total returns 0 instead of dividing.
        if (totalCount <= 0) return progress
        try {
            val current = BigDecimal(currentCount)
            val total = BigDecimal(totalCount)
            // The ratio is rounded half-up to two decimals before scaling, so the result is a
            // whole percent. For example, 2 of 3 gives 0.67 and then 67; a current above the total
            // gives more than 100.
            val divide: BigDecimal = current.divide(total, 2, BigDecimal.ROUND_HALF_UP)
            progress = divide.multiply(100.toBigDecimal()).toLong()
            LogFacade.debug(tag,"currentCount：$current  totalCount:$total  divide:$divide progress:$progress ")
        } catch (e: Exception) {
            LogFacade.error(tag,"getProgress fail:$e")
        }

        return progress
    }

    fun showToast(context : Context?) {
        if (context == null) return
        Toast.makeText(context,context.getString(R.string.err_update_sdk),Toast.LENGTH_LONG).show()
    }
}
