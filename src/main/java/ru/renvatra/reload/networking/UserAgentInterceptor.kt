/*
 * OkHttp interceptor that sets the User-Agent from SettingsStorage and leaves the request
 * unchanged when none is stored. If the stored value is rejected, Crashlytics records the error
 * and a fixed placeholder is sent instead, so the request still proceeds.
 */
package ru.renvatra.reload.networking

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.Response
import ru.renvatra.reload.io.SettingsStorage

class UserAgentInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var originRequest = chain.request()
        val userAgent = SettingsStorage.getInstance(context).getUserAgent()

        if (userAgent != null) {
            try {
                // header() replaces any existing User-Agent, and OkHttp throws
                // IllegalArgumentException for characters that are not allowed in header values.
                originRequest = originRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build()
            }
            catch (iae: IllegalArgumentException) {
                FirebaseCrashlytics.getInstance().recordException(iae)
                originRequest = originRequest.newBuilder()
                    .header("User-Agent", "IllegalArgumentException is UserAgent")
                    .build()
            }
        }

        return chain.proceed(originRequest)
    }
}
