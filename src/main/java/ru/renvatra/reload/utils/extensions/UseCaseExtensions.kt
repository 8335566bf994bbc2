/*
 * Turns suspend calls and Retrofit calls into UseCaseResult values, either returned directly or
 * emitted by cold flows, so callers get Success or Error instead of exceptions. The safeUseCase
 * functions convert only ErrorModel, while the flow builders also catch other failures. The flow
 * operators at the end run side effects on one variant and pass every item on, or filter a stream
 * down to one variant.
 */
package ru.renvatra.reload.utils.extensions

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import okhttp3.Request
import retrofit2.Call
import retrofit2.await
import ru.renvatra.reload.jetChat.ConversationViewModel
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.data.GenericResponse
import ru.renvatra.reload.networking.toError
import timber.log.Timber

/**
 * Only ErrorModel is caught; any other exception from block reaches the caller. On success only
 * the response field of the GenericResponse is kept.
 */
suspend fun <T> safeUseCase(block: suspend () -> GenericResponse<T>): UseCaseResult<T> {
    return try {
        UseCaseResult.Success(block().response)
    } catch (e: ErrorModel) {
        UseCaseResult.Error(e.toError())
    }
}

/**
 * The call is built inside the try, so an ErrorModel thrown while building it or while awaiting it
 * becomes an Error.
 */
suspend fun <T> safeUseCaseCall(block: suspend () -> Call<GenericResponse<T>>): UseCaseResult<T> {
    return try {
        UseCaseResult.Success(block().await().response)
    } catch (e: ErrorModel) {
        UseCaseResult.Error(e.toError())
    }
}

/**
 * Success(Unit) is returned only after block finishes without throwing.
 */
suspend fun safeUseCaseVoid(block: suspend () -> Unit): UseCaseResult<Unit> {
    return try {
        block()
        UseCaseResult.Success(Unit)
    } catch (e: ErrorModel) {
        UseCaseResult.Error(e.toError())
    }
}

/**
 * The flow is cold, so block runs again on each collection. ErrorModel is emitted without toError,
 * other Exceptions are converted, and a Throwable that is not an Exception propagates.
 */
fun <T> safeFlow(block: suspend () -> T): Flow<UseCaseResult<T>> {
    return flow {
        try {
            val result = block()
            emit(UseCaseResult.Success(result))
        } catch (e: ErrorModel) {
            emit(UseCaseResult.Error(e))
        } catch (e: Exception) {
            emit(UseCaseResult.Error(e.toError()))
        }
    }
}

fun <T> safeFlowCall(block: () -> Call<GenericResponse<T>>): Flow<UseCaseResult<T>> {
    // The call is built when safeFlowCall is invoked, not when the flow is collected, so its
    // request can be logged in the catch block.
    val call = block()
    val request = call.request()
    return flow<UseCaseResult<T>> {
        val response = call.await()
        emit(UseCaseResult.Success(response.response))
        }
        .catch {
            Log.e("🐔","catch flow $it request $request")
            // Both custom keys are set before recordException so that the report carries them.
            FirebaseCrashlytics.getInstance().setCustomKey("userId", ConversationViewModel.conversationUserId)
            FirebaseCrashlytics.getInstance().setCustomKey("request", request.toString())
            FirebaseCrashlytics.getInstance().recordException(it)
        emit(UseCaseResult.Error(it.toError()))
    }
}

fun safeFlowVoid(block: () -> Call<Unit>): Flow<UseCaseResult<Unit>> {
    // The call is built eagerly and is single-use, as in safeFlowCall.
    val call= block()
    val request = call.request()
    return flow<UseCaseResult<Unit>> {
        // Unit responses may come without a body, so the nullable await is used
        (call as Call<Unit?>).await()
        emit(UseCaseResult.Success(Unit))
    }
        .catch {
            Log.e("🐔", "catch flow $it request $request")
            FirebaseCrashlytics.getInstance().setCustomKey("userId", ConversationViewModel.conversationUserId)
            FirebaseCrashlytics.getInstance().setCustomKey("request",request.toString())
            FirebaseCrashlytics.getInstance().recordException(it)
            emit(UseCaseResult.Error(it.toError()))
        }

}

/**
 * The same as safeFlowCall { this }, for callers that hold the call already.
 */
fun <T> Call<GenericResponse<T>>.safeFlowCall(): Flow<UseCaseResult<T>> = safeFlowCall { this }

/**
 * The same as safeFlowVoid { this }, for callers that hold the call already.
 */
fun Call<Unit>.safeFlowVoid(): Flow<UseCaseResult<Unit>> = safeFlowVoid { this }

/**
 * Each value the block emits is wrapped as Success. The first throw ends the flow with one Error,
 * so two emits then a failure give Success, Success, Error.
 */
fun <T> observableFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<UseCaseResult<T>> {
    return flow(block)
            .map<T, UseCaseResult<T>> { UseCaseResult.Success(it) }
            .catch {
                Timber.e(it)
                emit(UseCaseResult.Error(it.toError()))
            }
}

fun <T> Flow<UseCaseResult<T>>.onSuccess(action: suspend (T) -> Unit): Flow<UseCaseResult<T>> {
    return flow {
        collect { result ->
            when (result) {
                is UseCaseResult.Success -> {
                    // action runs before the item is forwarded, so downstream sees the result only
                    // after the side effect. If action throws, the flow fails.
                    action(result.value)
                    emit(result)
                }
                else -> emit(result)
            }
        }
    }
}

fun <T> Flow<UseCaseResult<T>>.onError(action: suspend (ErrorModel) -> Unit): Flow<UseCaseResult<T>> {
    return flow {
        collect { result ->
            when (result) {
                is UseCaseResult.Error -> {
                    // Error items are passed on after action, and Success items pass through
                    // untouched.
                    action(result.error)
                    emit(result)
                }
                else -> emit(result)
            }
        }
    }
}

fun <T> Flow<UseCaseResult<T>>.toSuccess(): Flow<T> {
    // This drops Error items, and mapNotNull also drops a Success whose value is null.
    return mapNotNull { (it as? UseCaseResult.Success)?.value }
}

fun <T> Flow<UseCaseResult<T>>.toError(): Flow<ErrorModel> {
    return mapNotNull { (it as? UseCaseResult.Error)?.error }
}
