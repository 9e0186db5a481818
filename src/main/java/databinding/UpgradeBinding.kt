package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.solmevia.transfer.R

/**
 * View binding of layout/upgrade.xml, the upgrade panel's content.
 */
class UpgradeBinding private constructor(val root: View) {
    val upgradeIcon: ImageView = root.requireViewById(R.id.upgradeIcon)
    val upgradeTitle: TextView = root.requireViewById(R.id.upgradeTitle)
    val downloadSize: TextView = root.requireViewById(R.id.downloadSize)
    val upgradeVersion: TextView = root.requireViewById(R.id.upgradeVersion)
    val tvLogText: TextView = root.requireViewById(R.id.tvLogText)
    val svLog: ScrollView = root.requireViewById(R.id.svLog)
    val logScrollIcon: ImageView = root.requireViewById(R.id.logScrollIcon)
    val cancelButton: Button = root.requireViewById(R.id.cancelButton)
    val confirmButton: Button = root.requireViewById(R.id.confirmButton)
    val confirmView: View = root.requireViewById(R.id.confirmView)
    val progressView: View = root.requireViewById(R.id.progressView)
    val progressBar: ProgressBar = root.requireViewById(R.id.progressBar)
    val downloadInfo: TextView = root.requireViewById(R.id.downloadInfo)
    val progress: TextView = root.requireViewById(R.id.progress)
    val installSection: View = root.requireViewById(R.id.installSection)

    companion object {
        fun inflate(inflater: LayoutInflater) = UpgradeBinding(inflater.inflate(R.layout.upgrade, null, false))
    }
}
