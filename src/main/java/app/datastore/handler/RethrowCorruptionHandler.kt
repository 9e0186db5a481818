/*
 * Handles DataStore corruption by rethrowing the CorruptionException unchanged, so the read fails
 * with the original error instead of yielding a replacement value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore.handler

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * 默认处理：直接抛出数据损坏异常
 */
internal class RethrowCorruptionHandler<T> : CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T {
        throw ex
    }
}
