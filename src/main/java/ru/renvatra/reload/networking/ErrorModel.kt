/*
 * Models failures as a sealed Throwable that is also an EventProtocol, so one object can be thrown
 * or passed on as an event with a message. Its branches cover HTTP outcomes, connection failures,
 * parse errors and other throwables, and the sympathy-limit cases carry the MatchProfile.
 */
package ru.renvatra.reload.networking

import ru.renvatra.reload.App
import ru.renvatra.reload.R
import ru.renvatra.reload.profile.SympathyResponse

/**
 * If no message is given, the Throwable message falls back to the cause's message and then to the
 * cause's toString(), so an error built from a cause alone still has text.
 */
sealed class ErrorModel(
    override val cause: Throwable? = null,
    override val message: String? = cause?.message,
) : Throwable(message ?: cause?.toString(), cause), EventProtocol {
    abstract class Http : ErrorModel() {

        object AuthRequired : Http()
        object DeletedOrBlockedProfile : Http()
        object SympathyNoPhoto : Http()
        object BadRequest : Http()
        object Unknown : Http()

        class SympathyLimit(
            val profile: SympathyResponse.MatchProfile,
        ) : Http()

        class SympathyAbsLimit(
            val profile: SympathyResponse.MatchProfile
        ): Http()

        class ServiceUnavailable(
            override val message: String,
        ) : Http()

        class Custom(
            val code: Int? = null,
            override val message: String?,
        ) : Http()
    }

    data class Unknown(
        val throwable: Throwable,
    ) : ErrorModel()

    abstract class Connection(
        override val message: String? = null,
    ) : ErrorModel(message = message) {
        /**
         * Each object reads a string resource when first used, so App.getInstance() must already
         * return the running app by then.
         */
        object IOError : Connection(App.getInstance().getString(R.string.error_connection))
        object Timeout : Connection(App.getInstance().getString(R.string.error_connection))
        object UnknownHost : Connection(App.getInstance().getString(R.string.error_connection))
    }

    abstract class DataError(
        override val message: String? = null,
        override val cause: Throwable? = null
    ) : ErrorModel(cause, message ?: cause?.toString()) {
        data class ParseError(val throwable: Throwable) :
            DataError(App.getInstance().getString(R.string.error_unknown), cause = throwable)
    }
}
