package adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Adapter factories for the update SDK's Moshi instance.
 */
object JsonAdapters {
    object Default {
        /** Uses a class's generated adapter when it has one, else reads Kotlin classes by reflection. */
        fun factory(): JsonAdapter.Factory = KotlinJsonAdapterFactory()
    }
}
