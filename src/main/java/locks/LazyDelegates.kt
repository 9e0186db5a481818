package locks

import reflect.PropertyRef

/**
 * Lets a LazyThunk act as a property delegate; the receiver and property are ignored and each read
 * invokes the thunk.
 */
fun <T> LazyThunk<out T>.getThunkValue(thisRef: Any?, property: PropertyRef<*>): T = this()

fun <T> LazySupplier<out T>.getSupplierValue(thisRef: Any?, property: PropertyRef<*>): T = this()
