/*
 * Sends each message to LogcatProxy with the feature as the last argument, using NO_TAG when the
 * tag is null.
 */
package app.log

import com.solmevia.skylog.LogcatProxy

class LogcatOutput : LogOutput {
    override fun write(feature: Int, priority: Int, tag: String?, message: String) {
        LogcatProxy.printlnWithFeature(
            priority, tag ?: "NO_TAG", message, feature
        )
    }
}
