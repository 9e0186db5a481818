/*
 * Maps each of Variance's three entries one-to-one onto TypeVariance; the when is exhaustive, so
 * no else branch is needed.
 */
package app.types.mapping

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

/**
 * Maps a [Variance] to the corresponding [TypeVariance].
 */
fun Variance.toTypeVariance(): TypeVariance = when (this) {
    Variance.INVARIANT -> TypeVariance.INV
    Variance.IN_VARIANCE -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
}
