/*
 * Resolves a named file under datastore inside the app's files directory.
 */
package storage

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File {
    return File(applicationContext.filesDir, "datastore/$fileName")
}
