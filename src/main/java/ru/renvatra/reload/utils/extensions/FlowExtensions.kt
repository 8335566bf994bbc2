package ru.renvatra.reload.utils.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Passes a value on, then drops the values that come within [periodMillis] after it.
 */
fun <T> Flow<T>.throttle(periodMillis: Long): Flow<T> = flow {
    var lastTime = 0L
    collect { value ->
        val now = System.currentTimeMillis()
        if (lastTime == 0L || now - lastTime >= periodMillis) {
            lastTime = now
            emit(value)
        }
    }
}

/**
 * Combines each value with the latest value of [other]; values that come before [other] has one
 * are dropped.
 */
fun <A, B, R> Flow<A>.withLatestFrom(other: Flow<B>, transform: suspend (A, B) -> R): Flow<R> = flow {
    coroutineScope {
        var latest: Any? = NONE
        val job = launch {
            other.collect { latest = it }
        }
        try {
            collect { value ->
                val b = latest
                if (b !== NONE) {
                    @Suppress("UNCHECKED_CAST")
                    emit(transform(value, b as B))
                }
            }
        } finally {
            job.cancel()
        }
    }
}

private object NONE
