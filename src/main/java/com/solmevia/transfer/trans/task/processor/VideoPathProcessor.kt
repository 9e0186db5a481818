/*
 * Chooses the folder where received videos are saved: when AppFeatures treats the remote phone's
 * brand as iOS, a model-named folder in the public Downloads directory ending in a separator,
 * otherwise the base processor's path.
 */
package com.solmevia.transfer.trans.task.processor

import android.os.Environment
import com.solmevia.transfer.App
import com.solmevia.transfer.R
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.AppFeatures
import java.io.File

class VideoPathProcessor : BaseProcessor("Video", 2) {
    override val savePath: String? get() {
        if (AppFeatures.isIosBrand(PhoneMgr.remotePhone?.brand)) {
            return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + App.context.getString(
                R.string.ios_download_dir,
                PhoneMgr.remotePhone?.model
            ) + File.separator
        }
        return super.savePath
    }
}
