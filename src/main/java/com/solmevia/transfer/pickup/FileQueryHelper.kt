/*
 * Builds SQL WHERE fragments for MediaStore Files queries that select files by category. Every
 * fragment starts from baseSelection and appends further "and" clauses: LIKE patterns on the DATA
 * path column and IN lists on MIME_TYPE. The two recorder folder paths feed both
 * excludeRecordSelection, which drops them, and recordSelection, which keeps only them. Each MIME
 * list exists twice, as a List value and as literals inside documentQuery or archiveQuery, so both
 * copies must be edited together.
 */
package com.solmevia.transfer.pickup

import android.os.Environment
import android.provider.MediaStore
import com.solmevia.transfer.device.PhoneMgr
import java.io.File

object FileQueryHelper {
    /**
     * Computed once when the object is first used. The trailing separator makes the later '%'
     * patterns match only files inside the folder: /storage/emulated/0/Recorder/AppRecord/a.m4a
     * matches, but a sibling folder named AppRecordOld does not.
     */
    @JvmField
    val appRecordDir =
        "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}Recorder${File.separator}AppRecord${File.separator}"
    @JvmField
    val callRecordDir =
        "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}Recorder${File.separator}CallRecord${File.separator}"

    /**
     * Ends with a space so the appended "and ..." clauses join directly. The LIKE pattern drops
     * any path containing Android/data anywhere, not only at the storage root.
     */
    @JvmField
    val baseSelection = "(${MediaStore.Files.FileColumns.SIZE}>0) " +
            "and (${MediaStore.Files.FileColumns.DATA} not like '%Android/data%') "

    /**
     * This is a getter, so the PhoneMgr check runs on every read. If getBothSupportedTypes()
     * contains 12, both recorder folders are excluded; otherwise the result is exactly
     * baseSelection.
     */
    val excludeRecordSelection: String
        get() {
            return if (!PhoneMgr.getBothSupportedTypes().contains(12)) baseSelection
            else baseSelection +
                    "and (${MediaStore.Files.FileColumns.DATA} not like '${appRecordDir}%') " +
                    "and (${MediaStore.Files.FileColumns.DATA} not like '${callRecordDir}%') "
        }

    /**
     * Returns a new list on each read, holding the same twelve types in the same order as
     * documentQuery's IN clause.
     */
    val documentMimeTypes: List<String>
        get() {
            return ArrayList<String>().apply {
                add("text/x-vcard")
                add("text/html")
                add("text/plain")
                add("application/pdf")
                add("application/msword")
                add("application/mspowerpoint")
                add("application/vnd.ms-powerpoint")
                add("application/vnd.android.package-archive")
                add("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                add("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                add("application/vnd.ms-excel")
                add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            }
        }

    /**
     * A file matches if its MIME type is listed or its path ends in .docx, .pptx or .xlsx; the
     * outer parentheses keep those ORs inside the AND chain. The path must also sit under the
     * storage root's grandparent (/storage for /storage/emulated/0) or under /sdcard. It is
     * dropped if any segment starts with a dot, if it is in the root log folders or the named log,
     * cache, crash or app folders, or if it fits the txt patterns. Note that '%log%.txt' matches
     * "log" anywhere in the path, so /sdcard/Download/catalog.txt is excluded too.
     */
    val documentQuery: String
        get() {
            return StringBuffer(baseSelection)
                .append("and (")
                .append("${MediaStore.Files.FileColumns.MIME_TYPE} IN (")

                .append("'text/x-vcard',")
                .append("'text/html',")
                .append("'text/plain',")
                .append("'application/pdf',")
                .append("'application/msword',")
                .append("'application/mspowerpoint',")
                .append("'application/vnd.ms-powerpoint',")
                .append("'application/vnd.android.package-archive',")
                .append("'application/vnd.openxmlformats-officedocument.presentationml.presentation',")
                .append("'application/vnd.openxmlformats-officedocument.wordprocessingml.document',")
                .append("'application/vnd.ms-excel',")
                .append("'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet') ")

                .append("or (${MediaStore.Files.FileColumns.DATA} like '%.docx') ")
                .append("or (${MediaStore.Files.FileColumns.DATA} like '%.pptx') ")
                .append("or (${MediaStore.Files.FileColumns.DATA} like '%.xlsx') ")
                .append(") ")

                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/.%') ")
                .append("and ( (${MediaStore.Files.FileColumns.DATA} like '${Environment.getExternalStorageDirectory().parentFile.parent}/%') or (${MediaStore.Files.FileColumns.DATA} like '/sdcard/%') ) ")

                .append("and (${MediaStore.Files.FileColumns.DATA} not like '${Environment.getExternalStorageDirectory()}/bbklog%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '${Environment.getExternalStorageDirectory()}/mtklog%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '${Environment.getExternalStorageDirectory()}/debuglogger%') ")

                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/log/%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/cache/%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/crash/%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/temp_%')")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%log%.txt') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%cache%.txt') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%crash%.txt') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/baidu/ime/skins/%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/solmevia_log/%') ")
                .toString()
        }

    /**
     * Same value as baseSelection; defaultSelection below returns it as well.
     */
    val commonSelection: String
        get() {
            return baseSelection
        }

    /**
     * The reverse of excludeRecordSelection: keeps only files under either recorder folder, and
     * applies no PhoneMgr check.
     */
    val recordSelection: String
        get() {
            return "$baseSelection" +
                    "and ((${MediaStore.Files.FileColumns.DATA} like '$appRecordDir%') or (${MediaStore.Files.FileColumns.DATA} like '$callRecordDir%')) "
        }

    val defaultSelection: String
        get() {
            return baseSelection
        }

    /**
     * New list on each read, matching the twelve literals in archiveQuery in the same order.
     */
    val archiveMimeTypes: List<String>
        get() {
            return ArrayList<String>().apply {
                add("application/zip")
                add("application/x-zip")
                add("application/x-zip-compressed")
                add("application/x-rar-compressed")
                add("application/x-gzip")
                add("application/x-tar")
                add("application/x-gtar")
                add("application/x-apple-diskimage")
                add("application/x-7z-compressed")
                add("application/gzip")
                add("application/rar")
                add("application/x-iso9660-image")
            }
        }

    /**
     * Excludes paths containing "/." (hidden files or folders) and the solmevia_log folder, like
     * documentQuery.
     */
    val archiveQuery: String
        get() {
            // There is no extension fallback and no storage-root limit here, so a .zip with an
            // unlisted MIME type is not matched. The lone ") " closes the "and (" group opened on
            // this line.
            return StringBuffer(baseSelection).append("and (")
                .append("${MediaStore.Files.FileColumns.MIME_TYPE} IN (")
                .append("'application/zip',")
                .append("'application/x-zip',")
                .append("'application/x-zip-compressed',")
                .append("'application/x-rar-compressed',")
                .append("'application/x-gzip',")
                .append("'application/x-tar',")
                .append("'application/x-gtar',")
                .append("'application/x-apple-diskimage',")
                .append("'application/x-7z-compressed',")
                .append("'application/gzip',")
                .append("'application/rar',")
                .append("'application/x-iso9660-image') ")
                .append(") ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/.%') ")
                .append("and (${MediaStore.Files.FileColumns.DATA} not like '%/solmevia_log/%') ")
                .toString()
        }
}
