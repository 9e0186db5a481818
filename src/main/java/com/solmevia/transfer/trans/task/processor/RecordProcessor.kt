/*
 * Chooses the save folder for data type 12. When the remote phone's brand is an iOS brand, the
 * path is the public Downloads folder plus a subfolder named by the ios_download_dir string
 * formatted with the remote model, ending in a separator; otherwise it is the base class's null.
 */
package com.solmevia.transfer.trans.task.processor

import android.os.Environment
import com.solmevia.transfer.App
import com.solmevia.transfer.R
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.AppFeatures
import java.io.File

class RecordProcessor : BaseProcessor("Record", 12) {

    /**
     * Recomputed on every read, so it follows the current remote phone.
     */
    override val savePath: String?
        get() {
            val remoteBrand = PhoneMgr.remotePhone?.brand
            if (AppFeatures.isIosBrand(remoteBrand)) {
                val iosDownloadDir = StringBuilder().apply {
                    append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)
                        .append(File.separator)
                    append(App.app.getString(R.string.ios_download_dir, PhoneMgr.remotePhone?.model))
                        .append(File.separator)
                }
                return iosDownloadDir.toString()
            }
            return super.savePath
        }

}
