package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.File

/**
 * The one Gson the app shares for its HTTP, WebSocket, breakpoint and SDK payloads.
 */
object JsonUtils {
    @JvmField
    val gson: Gson = GsonBuilder().registerTypeHierarchyAdapter(File::class.java, FileAdapter).create()

    /**
     * A File goes over the wire as {"path": ...}, as Gson writes it on Android; newer JVMs do not
     * let Gson reach File's fields.
     */
    private object FileAdapter : TypeAdapter<File>() {
        override fun write(out: JsonWriter, value: File?) {
            if (value == null) out.nullValue() else out.beginObject().name("path").value(value.path).endObject()
        }

        override fun read(reader: JsonReader): File? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            var path = ""
            reader.beginObject()
            while (reader.hasNext()) {
                if (reader.nextName() == "path") path = reader.nextString() else reader.skipValue()
            }
            reader.endObject()
            return File(path)
        }
    }
}

val globalGson: Gson get() = JsonUtils.gson
