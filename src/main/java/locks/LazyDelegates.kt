/*
 * Extension functions that return a lazy storage value by invoking it; the receiver object and
 * property arguments are ignored.
 */
package locks

import kotlin.reflect.KProperty as PropertyRef
import kotlin.reflect.jvm.internal.impl.storage.NotNullLazyValue as LazyThunk
import kotlin.reflect.jvm.internal.impl.storage.NullableLazyValue as LazySupplier

fun <T : Any> LazyThunk<out T>.getThunkValue(thisRef: Any?, property: PropertyRef<*>): T = this()

fun <T : Any> LazySupplier<out T>.getSupplierValue(thisRef: Any?, property: PropertyRef<*>): T? = this()
