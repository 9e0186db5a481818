package delegate

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

/**
 * Property delegates for values set once at run time: reading before the first write throws
 * IllegalStateException.
 */
object DelegateFactory {
    fun <T : Any> create(): ReadWriteProperty<Any?, T> = Delegates.notNull()
}
