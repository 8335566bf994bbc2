/*
 * Builds Retrofit error responses with JSON bodies and checks how toError maps them, and
 * client-side exceptions, onto ErrorModel. Known statuses and error codes give specific members;
 * the limit codes also need the user in the body to build a profile. Anything unrecognised or
 * unparsable becomes Custom with the HTTP status and the response's message.
 */
package ru.renvatra.reload.networking

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

/** The rules that turn the site's failed answers and the client's failures into ErrorModel. */
@RunWith(RobolectricTestRunner::class)
class ErrorMappingTest {

    /**
     * Retrofit's Response.error sets the raw response message to "Response.error()", which is why
     * the fallbacks below carry that text.
     */
    private fun answer(status: Int, body: String): Response<Any> =
        Response.error(status, body.toResponseBody("application/json".toMediaType()))

    /**
     * The body carries the code and the description "Текст <code>"; with user = true it also holds
     * a user with id 7 and gender F.
     */
    private fun error(status: Int, code: Int, user: Boolean = false) = answer(status,
        """{"error":{"code":$code,"description":"Текст $code"${if (user) ""","user":{"id":7,"nick":"Аня","gender":"F","avatar":"a"}""" else ""}}}""")
        .toError()

    /**
     * Throws ClassCastException for any other member, failing the test there.
     */
    private fun custom(error: ErrorModel) = (error as ErrorModel.Http.Custom).let { it.code to it.message }

    @Test
    fun httpStatusesAndErrorCodesMapToTheirModels() {
        // assertSame because these members are single objects, so the mapping must return that
        // very instance.
        assertSame(ErrorModel.Http.DeletedOrBlockedProfile, error(422, 77))
        assertSame(ErrorModel.Http.DeletedOrBlockedProfile, error(422, 1103))
        assertSame(ErrorModel.Http.SympathyNoPhoto, error(422, 1184))
        // The limit codes turn the body's user into the error's profile.
        assertEquals(7, (error(422, 312, user = true) as ErrorModel.Http.SympathyLimit).profile.id)
        assertEquals('F', (error(422, 1200, user = true) as ErrorModel.Http.SympathyAbsLimit).profile.gender)
        assertEquals("Текст 503", (error(503, 503) as ErrorModel.Http.ServiceUnavailable).message)
        // Unknown codes keep the HTTP status and the body's description.
        assertEquals(422 to "Текст 1", custom(error(422, 1)))
        assertEquals(500 to "Текст 500", custom(error(500, 500)))
    }

    @Test
    fun bodiesWithoutTheirPartsFallBackToTheStatusLine() {
        // A limit without the user, an answer without "error", and a page that is not JSON.
        assertEquals(422 to "Response.error()", custom(error(422, 312)))
        // Without an "error" object, the message comes from the status line.
        assertEquals(422 to "Response.error()", custom(answer(422, """{"message":"x"}""").toError()))
        assertEquals(503 to "Response.error()", custom(answer(503, "<html>busy</html>").toError()))
    }

    @Test
    fun clientFailuresMapToConnectionAndDataErrors() {
        val mapped = ErrorModel.Http.SympathyNoPhoto
        // An error that is already an ErrorModel comes back unchanged.
        assertSame(mapped, (mapped as Throwable).toError())
        // Both exceptions are IOException subclasses, yet each maps to its own member rather than
        // to IOError.
        assertSame(ErrorModel.Connection.Timeout, SocketTimeoutException().toError())
        assertSame(ErrorModel.Connection.UnknownHost, UnknownHostException().toError())
        assertSame(ErrorModel.Connection.IOError, IOException().toError())
        val parse = SerializationException("bad")
        // The parse error keeps the original exception as its cause.
        assertSame(parse, (parse.toError() as ErrorModel.DataError.ParseError).cause)
        // An HttpException is mapped through its response, so a body with only a code still gives
        // SympathyNoPhoto.
        assertSame(ErrorModel.Http.SympathyNoPhoto, HttpException(error422(1184)).toError())
        assertTrue(IllegalStateException().toError() is ErrorModel.Unknown)
    }

    /**
     * The body has a code but no description or user.
     */
    private fun error422(code: Int) = answer(422, """{"error":{"code":$code}}""")
}
