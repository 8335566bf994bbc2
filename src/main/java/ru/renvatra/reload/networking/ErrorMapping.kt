/*
 * Turns failures from network calls into ErrorModel values. Throwable.toError picks a case by
 * exception type and hands an HttpException's response to Response.toError. Response.toError reads
 * the JSON body's error object and chooses a case from the HTTP status and, for 422, from the
 * backend's own code. Some statuses also act on the shared RenvatraFragmentController instance
 * before returning, so mapping an error can log the user out or change what the screen shows.
 */
package ru.renvatra.reload.networking

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException
import retrofit2.Response
import ru.renvatra.reload.profile.SympathyResponse
import ru.renvatra.reload.utils.RenvatraFragmentController

fun <T> Response<T>.toError(): ErrorModel.Http {
    return try {
        // With no error body, the status code and HTTP message are returned as a Custom error and
        // none of the status handling below runs, so a 401 without a body does not log out.
        val errorString: String = errorBody()?.string() ?: return ErrorModel.Http.Custom(
            code(),
            message()
        )
        // Failures inside this block, such as a body that is not JSON or a missing user for 312 or
        // 1200, become Custom with the status and message; the outer catch gets only what escapes
        // it, such as a failure while reading the body, which becomes BadRequest.
        try {
            val json = AppModule_ProvideJsonFactory.provideJson()

            val backendError: JsonObject? =
                json.parseToJsonElement(errorString).jsonObject["error"]?.jsonObject

            val backendErrorDescription: String? =
                backendError?.get("description")?.jsonPrimitive?.content

            when (code()) {
                HttpURLConnection.HTTP_UNAUTHORIZED, // 401
                HttpURLConnection.HTTP_GONE, // 410
                -> {
                    // Logout runs only after the body has parsed as JSON, so a 401 or 410 with a
                    // non-JSON body returns Custom without logging out.
                    RenvatraFragmentController.getInstance().logout()
                    ErrorModel.Http.AuthRequired
                }
                HttpURLConnection.HTTP_FORBIDDEN -> { // 403
                    RenvatraFragmentController.getInstance().showRealStatus()
                    ErrorModel.Http.AuthRequired
                }
                424 -> { // 424
                    RenvatraFragmentController.getInstance().showRealStatus()
                    ErrorModel.Http.AuthRequired
                }
                HttpURLConnection.HTTP_UNAVAILABLE -> { // 503
                    // The backend description is preferred, and the HTTP message is used when it
                    // is absent.
                    ErrorModel.Http.ServiceUnavailable(backendErrorDescription ?: message())
                }
                422 -> {
                    val errorCode: Int =
                        if (backendError != null)
                            // A 422 without an error object or without a code gets -1, which falls
                            // to the Custom branch.
                            backendError["code"]?.jsonPrimitive?.int ?: -1
                        else
                            -1

                    when (errorCode) {
                        77 -> ErrorModel.Http.DeletedOrBlockedProfile
                        // The user field is decoded into a MatchProfile; without it a
                        // SerializationException is thrown and the inner catch returns Custom.
                        312 -> ErrorModel.Http.SympathyLimit(
                            profile = backendError?.get("user")?.let { json.decodeFromJsonElement(
                                SympathyResponse.MatchProfile.serializer(),
                                it
                            ) } ?: throw SerializationException(
                                "Невозможно отобразить ошибку"
                            )
                        )
                        1103 -> ErrorModel.Http.DeletedOrBlockedProfile
                        1200 -> ErrorModel.Http.SympathyAbsLimit( // AbsLimit
                            profile = backendError?.get("user")?.let { json.decodeFromJsonElement(
                                SympathyResponse.MatchProfile.serializer(),
                                it
                            ) } ?: throw SerializationException(
                                "Невозможно отобразить ошибку"
                            )
                        )
                        1184 -> ErrorModel.Http.SympathyNoPhoto
                        else -> ErrorModel.Http.Custom(code(), backendErrorDescription ?: message())
                    }
                }

                else -> ErrorModel.Http.Custom(code(), backendErrorDescription ?: message())
            }
        } catch (e: Exception) {
            ErrorModel.Http.Custom(code(), message())
        }
    } catch (e: Throwable) {
        ErrorModel.Http.BadRequest
    }
}

/**
 * An ErrorModel is already mapped and is returned as it is. SocketTimeoutException and
 * UnknownHostException are IOExceptions, so they must stay above the IOException branch.
 */
fun Throwable.toError(): ErrorModel = when (this) {
    is ErrorModel -> this

    is SocketTimeoutException -> ErrorModel.Connection.Timeout
    is UnknownHostException -> ErrorModel.Connection.UnknownHost
    is IOException -> ErrorModel.Connection.IOError

    is SerializationException -> ErrorModel.DataError.ParseError(this)

    is HttpException -> response()?.toError() ?: ErrorModel.Http.Unknown

    else -> ErrorModel.Unknown(this)
}
