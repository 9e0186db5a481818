/*
 * Turns a permission request's result intent into a map from each permission name to whether it
 * was granted. A non-OK result, or missing data, gives an empty map.
 */
package app.activity.result

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

class PermissionsResultParser : ResultParser<Array<String>, Map<String, Boolean>>() {

    companion object {
        private const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"

        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }

        intent ?: return emptyMap()

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        val result = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array, so 3 names with 2 codes yield 2 entries; a repeated name
        // keeps its last value.
        return permissions.toList().zip(result).toMap()
    }

}
