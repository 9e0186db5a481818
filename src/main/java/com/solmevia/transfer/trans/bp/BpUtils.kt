/*
 * Saves and restores the resume state of a phone-to-phone transfer as Gson JSON strings under
 * fixed SettingsDS keys. On the receiving side, saveNewPhoneInfo snapshots the selection, the
 * transfer and import progress, the count-to-size table and the rename map, and
 * restoreNewPhoneInfo reads the same keys back into BackupStore and ProgressMgr. On the sending
 * side, saveOldPhoneInfo stores the selection, and restoreOldPhoneInfo rebuilds
 * transferProgressMap from TransferProgress2 records, the type that generateBpInfos builds from
 * the saved receiving-side progress. Completed multi-file entries go into a "compl_multi" file one
 * JSON line each, and loadMultiBpMap reads them back grouped by type.
 */
package com.solmevia.transfer.trans.bp

import app.model.TransferProgress2
import app.transfer.BackupStore
import app.transfer.OldPhoneTransferMgr
import com.google.gson.reflect.TypeToken
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.trans.progress.ImportProgress
import com.solmevia.transfer.trans.progress.TransferProgress
import com.solmevia.transfer.utils.Logger2
import entry.MultiBpEntry
import transfer.progress.ProgressMgr
import java.io.FileReader
import json.JsonUtils

class BpUtils {
    companion object {
        /** What the interrupted transfer had already completed, by type, read from "compl_multi". */
        val baseline: Map<Int, List<MultiBpEntry>>? get() = loadMultiBpMap()

        /**
         * read bp info to mem
         */
        fun restoreNewPhoneInfo() {
            // The keys read here must match those written in saveNewPhoneInfo; each value is
            // parsed as JSON and assigned straight into the shared managers.
            val selectedDate: HashMap<Int, SelectedTypeData> =
                JsonUtils.gson.fromJson(
                    SettingsDS.getString("new_phone_selected_data"),
                    object : TypeToken<Map<Int, SelectedTypeData>>() {}.type)
            BackupStore.selectedMap = selectedDate
            // This loop runs after the assignment so that every SelectedTypeData in the stored map
            // can rebuild its inner data from its JSON form.
            for ((_, data) in BackupStore.selectedMap) {
                data.deserializeJsonData()
            }

            val progressMap: HashMap<Int, TransferProgress> = JsonUtils.gson.fromJson(
                SettingsDS.getString("new_phone_transfer_progress"),
                object : TypeToken<Map<Int, TransferProgress>>() {}.type)
            ProgressMgr.transferProgressMap = progressMap

            val importProgressMap = JsonUtils.gson.fromJson<HashMap<Int, ImportProgress>>(
                SettingsDS.getString("new_phone_import_progress"),
                object : TypeToken<Map<Int, ImportProgress>>() {}.type
            )
            ProgressMgr.importProgressMap = importProgressMap

            // Per type, this maps a completed item count to a size; saveNewPhoneInfo uses it to
            // turn a restart count back into curSize.
            val importChunkMap = JsonUtils.gson.fromJson<HashMap<Int, HashMap<Int, Long>>>(
                SettingsDS.getString("new_phone_count_2_size"),
                object : TypeToken<Map<Int, HashMap<Int, Long>>>() {}.type
            )
            ProgressMgr.importChunkMap = importChunkMap

            val extraInfoMap = JsonUtils.gson.fromJson<HashMap<String, String>>(
                SettingsDS.getString("new_phone_rename_files"),
                object : TypeToken<HashMap<String, String>>() {}.type
            )
            ProgressMgr.extraInfoMap = extraInfoMap
        }

        /**
         * Only the selection comes from SettingsDS; progress comes from the supplied records, one
         * per type.
         */
        fun restoreOldPhoneInfo(bpInfos: Collection<TransferProgress2>) {
            val selectedDate: HashMap<Int, SelectedTypeData> =
                JsonUtils.gson.fromJson(
                    SettingsDS.getString("old_phone_selected_data"),
                    object : TypeToken<Map<Int, SelectedTypeData>>() {}.type
                )
            OldPhoneTransferMgr.selectedMap = selectedDate
            for ((_, data) in OldPhoneTransferMgr.selectedMap) {
                data.deserializeJsonData()
            }

            for (e in bpInfos) {
                val state: TransferProgress.State

                // The state comes from the counts: 0 of 5 gives INIT, 5 of 5 gives
                // TRANSFER_SUCCESS, and 3 of 5 gives TRANSFER. The zero check comes first, so 0 of
                // 0 gives INIT.
                if (e.completed == 0) {
                    state = TransferProgress.State.INIT
                } else if (e.completed == e.total) {
                    state =TransferProgress.State.TRANSFER_SUCCESS
                } else {
                    state =TransferProgress.State.TRANSFER

                }
                // Each type in bpInfos overwrites its entry; other types already in the map keep
                // theirs.
                ProgressMgr.transferProgressMap[e.type] =
                    TransferProgress(
                        e.type,
                        state,
                        e.completedSize, e.totalSize, e.completed,
                        e.total)
            }
        }

        /**
         * save new phone bp info to ds
         */
        fun saveNewPhoneInfo() {
            SettingsDS.putData("new_phone_selected_data",
                JsonUtils.gson.toJson(BackupStore.selectedMap))

            // The saved state is built on copies, so the adjustments below never change the live
            // progress objects that the transfer is still updating.
            val transferProgressMap_copy = HashMap<Int, TransferProgress>()
            for ((key, progress) in ProgressMgr.transferProgressMap) {
                transferProgressMap_copy[key] = progress.copy()
            }

            val importProgressMap_copy: HashMap<Int, ImportProgress>  =
                HashMap<Int, ImportProgress>()

            for ((key, progress) in ProgressMgr.importProgressMap) {
                importProgressMap_copy[key] = progress.copy()
                // for these types an unfinished import restarts from zero
                if (key == 7
                    || key == 8
                    || key == 9
                    || key == 10
                    || key == 13
                ) {
                    // A type that finished importing keeps its count; any other state for these
                    // types is stored with a count of 0.
                    if (importProgressMap_copy[key]!!.state != ImportProgress.State.IMPORT_SUCCESS) {
                        importProgressMap_copy[key]!!.curCount = 0
                    }
                }
            }

            // The saved transfer progress mirrors the import progress. curCount comes from the
            // import copy, and curSize is the size that importChunkMap records at that count. For
            // example, a reset type 8 gets importChunkMap[8][0]. Every transfer type therefore
            // needs an import entry and a size at that exact count, or the !! throws.
            for ((_, progress) in transferProgressMap_copy) {
                progress.curCount = importProgressMap_copy[progress.type]!!.curCount
                progress.curSize = ProgressMgr.importChunkMap[progress.type]!![progress.curCount]!!

                val state = importProgressMap_copy[progress.type]!!.state
                progress.state = when (state) {
                    ImportProgress.State.INIT -> TransferProgress.State.INIT
                    ImportProgress.State.IMPORT_SUCCESS ->  TransferProgress.State.TRANSFER_SUCCESS
                    ImportProgress.State.IMPORT -> TransferProgress.State.TRANSFER
                    // A failed import is saved as IMPORT and TRANSFER, so a resume picks that type
                    // up again rather than treating it as failed.
                    ImportProgress.State.IMPORT_FAIL -> {
                        importProgressMap_copy[progress.type]!!.state = ImportProgress.State.IMPORT
                        TransferProgress.State.TRANSFER
                    }
                }
            }

            SettingsDS.putData("new_phone_transfer_progress",
                JsonUtils.gson.toJson(transferProgressMap_copy))

            SettingsDS.putData("new_phone_import_progress",
                JsonUtils.gson.toJson(importProgressMap_copy))

            SettingsDS.putData("new_phone_count_2_size",
                JsonUtils.gson.toJson(ProgressMgr.importChunkMap))

            SettingsDS.putData("new_phone_rename_files",
                JsonUtils.gson.toJson(ProgressMgr.extraInfoMap))

            // Each queued entry is removed by poll and written as one JSON line, which is the line
            // format loadMultiBpMap parses.
            try {
                while (true) {
                    val entry = BackupStore.fileQueue.poll() ?: break
                    BackupStore.writer?.apply {
                        append(JsonUtils.gson.toJson(entry))
                        append('\n')
                    }
                }

                BackupStore.writer?.flush()

            } catch (e: Exception) {
                Logger2.e("BpUtils", "bpMultiWriter exception", e)
            }
        }

        /**
         * The old phone starts a transfer: its selection becomes the breakpoint that a resume
         * reads back in restoreOldPhoneInfo.
         */
        fun resetBreakpoint() {
            saveOldPhoneInfo()
        }

        /**
         * save old phone selected data to ds
         */
        fun saveOldPhoneInfo() {
            // resetBreakpoint calls this, so the selection saved at the start of a transfer is
            // what restoreOldPhoneInfo reads back.
            SettingsDS.putData("old_phone_selected_data",
                JsonUtils.gson.toJson(OldPhoneTransferMgr.selectedMap))
        }

        /**
         * The progress is read from the saved SettingsDS snapshot, not from the live ProgressMgr
         * maps.
         */
        fun generateBpInfos(): List<TransferProgress2> {
            val transferProgressMap: HashMap<Int, TransferProgress> =
                JsonUtils.gson.fromJson(
                    SettingsDS.getString("new_phone_transfer_progress"),
                    object : TypeToken<Map<Int, TransferProgress>>() {}.type)

            val list = mutableListOf<TransferProgress2>()

            for ((_, progress) in transferProgressMap) {
                val multiMap = BpUtils.loadMultiBpMap()
                // The name list holds the completed multi-file entries of this type; it is null
                // when that type has none or the file could not be read.
                val bp = TransferProgress2(progress.type, progress.curCount, progress.totalCount,
                    progress.curSize, progress.totalSize,
                    multiMap?.get(progress.type)?.map { it.name })
                list.add(bp)
            }

            return list
        }

        fun loadMultiBpMap(): Map<Int, List<MultiBpEntry>>? {
            try {
                // The whole file is read at once; grouping by type keeps the order in which the
                // lines were written within each list.
                val lines = FileReader(BackupStore.basePath + "compl_multi").readLines()
                val results = lines
                    .asSequence()
                    .map { JsonUtils.gson.fromJson(it, MultiBpEntry::class.java) }
                    .groupBy { it.type }
                return results
            } catch (e: Exception) {
                Logger2.e("BpUtils", "bpMultiReader exception", e)
                return null
            }
        }
    }
}
