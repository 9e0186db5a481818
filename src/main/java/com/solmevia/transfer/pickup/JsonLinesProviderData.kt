package com.solmevia.transfer.pickup

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.utils.Logger2
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import transfer.progress.ProgressMgr
import java.io.File

/**
 * A provider's rows backed up into a file of one JSON object per line (old phone), and such a file
 * inserted into the provider (new phone). Setting enabled stops a running restore.
 */
abstract class JsonLinesProviderData(
    protected val context: Context,
    protected val dataType: Int,
    private val coroutineScope: CoroutineScope?,
    private val tag: String
) : FlagHolder() {

    protected fun backup(
        file: File, uri: Uri, projection: Array<String>, sortOrder: String, name: String, toRow: (Cursor) -> Any
    ): LocalData {
        val localData = LocalData(dataType)
        context.contentResolver.query(uri, projection, null, null, sortOrder)?.use { c ->
            file.bufferedWriter().use { writer ->
                while (c.moveToNext()) {
                    if (coroutineScope?.isActive == false) {
                        Logger2.info(tag, "$name cancel")
                        localData.count = 0
                        return localData
                    }
                    writer.write(JsonUtils.gson.toJson(toRow(c)))
                    writer.newLine()
                    localData.count++
                }
            }
        }
        if (localData.count > 0) {
            localData.size = file.length()
            localData.data = file
        }
        return localData
    }

    /**
     * Inserts in batches of 300; the count inserted is added to the import progress after each batch.
     */
    protected fun restore(file: File, uri: Uri, name: String, toValues: (String) -> ContentValues): Int {
        var restored = 0
        val batch = ArrayList<ContentValues>()
        val flush = {
            val n = context.contentResolver.bulkInsert(uri, batch.toTypedArray())
            restored += n
            batch.clear()
            ProgressMgr.addImportProgress(dataType, n)
        }
        file.bufferedReader().useLines { lines ->
            for (line in lines) {
                if (enabled) {
                    Logger2.info(tag, "$name cancel")
                    return restored
                }
                if (line.isBlank()) continue
                batch.add(toValues(line))
                if (batch.size >= 300) flush()
            }
        }
        if (batch.isNotEmpty() && !enabled) flush()
        return restored
    }
}
