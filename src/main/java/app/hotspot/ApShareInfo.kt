/*
 * Builds the text shared with another phone for joining the hotspot, and supplies generated
 * passwords and default SSIDs.
 */
package app.hotspot

import com.solmevia.transfer.privproxy.SoftApCfgUtils
import app.env.EnvObserver

class ApShareInfo {
    companion object {
        fun buildShareUrl(ssid: String, pswd: String): String {
            val env = EnvObserver.getCurrentEnv()
            // Unrecognized environments fall back to the same base as "prod".
            val head = when (env) {
                "prod" -> "https://phone.vendor.example/s/swap_phone?"
                "stg" -> "https://static.vendor.example/fx-static/share-web/clhftfesv00030887eag161k7/stg_index.html?"
                "dev", "test" -> "https://phone-test.vendor-int.example/misc/phone_helper?"
                else -> "https://phone.vendor.example/s/swap_phone?" //default
            }
            val content = ssid + "\n" + pswd + "\n" + "1"

            // For ssid "A" and password "b" this yields the base followed by "\nA\nb\n1".
            return head + "\n" + content
        }

        fun generatePassword(): String {
            return SoftApCfgUtils.generatePassword()
        }

        fun generateDefaultSsid(): String {
            val ran = SoftApCfgUtils.getRandomIntForDefaultSsid()
            // With a random value of 42 the SSID is "AndroidShare_42_5G".
            return "AndroidShare_$ran" + "_5G"
        }
    }
}
