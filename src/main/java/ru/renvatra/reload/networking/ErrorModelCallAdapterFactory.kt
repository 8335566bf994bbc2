/*
 * Wraps each Call that Retrofit builds for ApiHelper so that failures reach callers as ErrorModel
 * errors. The factory takes the adapter Retrofit would otherwise use and wraps what it produces in
 * ErrorModelCall. That wrapper forwards every Call method to the inner call and rewrites only the
 * outcomes of enqueue and execute.
 */
package ru.renvatra.reload.networking

import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Makes the calls of ApiHelper fail with an ErrorModel (see ErrorMapping), which is what the
 * repositories and use cases catch: an HTTP error status becomes Response.toError(), a network or
 * parse failure Throwable.toError().
 */
object ErrorModelCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try other factories for any return type that is not a Call.
        if (getRawType(returnType) != Call::class.java) return null
        @Suppress("UNCHECKED_CAST")
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<Any>>
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = delegate.responseType()
            override fun adapt(call: Call<Any>): Call<Any> = ErrorModelCall(delegate.adapt(call))
        }
    }
}

private class ErrorModelCall<T>(private val delegate: Call<T>) : Call<T> {
    override fun enqueue(callback: Callback<T>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A response outside 2xx is sent to onFailure, so onResponse only ever sees 2xx
                // statuses. Passing this@ErrorModelCall means callbacks receive the wrapper, not
                // the inner call.
                if (response.isSuccessful) callback.onResponse(this@ErrorModelCall, response)
                else callback.onFailure(this@ErrorModelCall, response.toError())
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onFailure(this@ErrorModelCall, t.toError())
            }
        })
    }

    /**
     * Synchronous calls get the same mapping: both a network exception and a non-2xx response
     * leave as the mapped error, thrown.
     */
    override fun execute(): Response<T> {
        val response = try {
            delegate.execute()
        } catch (t: Throwable) {
            throw t.toError()
        }
        if (!response.isSuccessful) throw response.toError()
        return response
    }

    /**
     * The copy is wrapped again so that it keeps the error mapping.
     */
    override fun clone(): Call<T> = ErrorModelCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
