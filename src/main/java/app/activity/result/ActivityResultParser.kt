/*
 * Wraps a raw result code and optional intent into an ActivityResult without inspecting either.
 */
package app.activity.result

import android.content.Intent
import androidx.activity.result.ActivityResult

class ActivityResultParser : ResultParser<Intent, ActivityResult>() {
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
