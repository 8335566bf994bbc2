package ru.renvatra.reload.utils.extensions

import ru.renvatra.reload.networking.ErrorModel

/**
 * Outcome of a use case: the value, or the error it failed with.
 */
sealed class UseCaseResult<out T> {
    data class Success<out T>(val value: T) : UseCaseResult<T>()
    data class Error(val error: ErrorModel) : UseCaseResult<Nothing>()
}
