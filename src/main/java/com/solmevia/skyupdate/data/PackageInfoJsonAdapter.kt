/*
 * Converts PackageInfo to and from JSON by walking the object key by key. Three delegate adapters,
 * taken from the Moshi instance at construction, handle the string, nullable long and primitive
 * long fields. fromJson collects values in locals, then copies onto a new PackageInfo only those
 * whose keys appeared, so absent keys keep the class defaults. toJson writes all nine keys in a
 * fixed order.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PackageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PackageInfo>() {
    /**
     * Order matters: selectName returns the position of the matched key in this list, and the when
     * branches in fromJson rely on those indices, for example "file_size" maps to 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "download_url",
            "execution_mode",
            "file_size",
            "is_diff",
            "md5",
            "release_at",
            "release_note",
            "version_code",
            "version_name"
        )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "downloadUrl")

    /**
     * Used only for file_size, the one numeric field allowed to be null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.java, emptySet(), "fileSize")

    /**
     * Adapter for the primitive long type, used only for version_code.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "versionCode")

    override fun fromJson(reader: JsonReader): PackageInfo {
        var downloadUrl: String? = null
        var executionMode: String? = null
        var fileSize: Long? = null
        var isDiff: String? = null
        var md5: String? = null
        var releaseAt: String? = null
        var releaseNote: String? = null
        var versionCode: Long? = null
        var versionName: String? = null

        // Each flag records that its key was present, so the copy step assigns only values that
        // were actually read. versionCode needs no flag because its local stays null unless a
        // non-null value was read.
        var downloadUrlSet = 0
        var executionModeSet = 0
        var fileSizeSet = 0
        var isDiffSet = 0
        var md5Set = 0
        var releaseAtSet = 0
        var releaseNoteSet = 0
        var versionNameSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values, and a repeated key
            // overwrites the earlier value. For {"version_code": 5, "extra": 1}, branch 7 sets
            // versionCode to 5 and the extra pair is discarded.
            when (reader.selectName(options)) {
                0 -> { downloadUrl = stringAdapter.fromJson(reader); downloadUrlSet = 1 }
                1 -> { executionMode = stringAdapter.fromJson(reader); executionModeSet = 1 }
                2 -> { fileSize = nullableLongAdapter.fromJson(reader); fileSizeSet = 1 }
                3 -> { isDiff = stringAdapter.fromJson(reader); isDiffSet = 1 }
                4 -> { md5 = stringAdapter.fromJson(reader); md5Set = 1 }
                5 -> { releaseAt = stringAdapter.fromJson(reader); releaseAtSet = 1 }
                6 -> { releaseNote = stringAdapter.fromJson(reader); releaseNoteSet = 1 }
                // A JSON null here is rejected and ends parsing with the exception built by
                // Util.unexpectedNull.
                7 -> { versionCode = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode", "version_code", reader) }
                8 -> { versionName = stringAdapter.fromJson(reader); versionNameSet = 1 }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        return PackageInfo().apply {
            if (downloadUrlSet != 0) this.downloadUrl = downloadUrl
            if (executionModeSet != 0) this.executionMode = executionMode
            if (fileSizeSet != 0) this.fileSize = fileSize
            if (isDiffSet != 0) this.isDiff = isDiff
            if (md5Set != 0) this.md5 = md5
            if (releaseAtSet != 0) this.releaseAt = releaseAt
            if (releaseNoteSet != 0) this.releaseNote = releaseNote
            // Keeps the constructor default of 0 when version_code was missing.
            this.versionCode = versionCode ?: this.versionCode
            if (versionNameSet != 0) this.versionName = versionName
        }
    }

    override fun toJson(writer: JsonWriter, value: PackageInfo?) {
        // A null PackageInfo is refused, so callers that need null support must wrap this adapter
        // with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("download_url"); stringAdapter.toJson(writer, value.downloadUrl)
        writer.name("execution_mode"); stringAdapter.toJson(writer, value.executionMode)
        writer.name("file_size"); nullableLongAdapter.toJson(writer, value.fileSize)
        writer.name("is_diff"); stringAdapter.toJson(writer, value.isDiff)
        writer.name("md5"); stringAdapter.toJson(writer, value.md5)
        writer.name("release_at"); stringAdapter.toJson(writer, value.releaseAt)
        writer.name("release_note"); stringAdapter.toJson(writer, value.releaseNote)
        writer.name("version_code"); longAdapter.toJson(writer, value.versionCode)
        writer.name("version_name"); stringAdapter.toJson(writer, value.versionName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PackageInfo)"
}
