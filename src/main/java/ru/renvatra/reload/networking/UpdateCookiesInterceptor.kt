/*
 * OkHttp interceptor that adds the stored cookies, a Bearer token and a fixed v header to each
 * outgoing request before passing it down the chain.
 */
package ru.renvatra.reload.networking

import android.content.Context
import android.preference.PreferenceManager
import okhttp3.Interceptor
import okhttp3.Response

class UpdateCookiesInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Each stored string becomes its own Cookie header, and an empty set adds none.
        val cookies = preferences.getStringSet("appCookies", HashSet<String>()) as HashSet<String>
        for (cookie in cookies) {
            builder.addHeader("Cookie", cookie)
        }

        // The token comes from the JWT key in the preferences that AppModule provides.
        builder.addHeader("AUTHORIZATION", "Bearer " + AppModule.provideSharedPreferences(context).getString("JWT", null))
        builder.addHeader("v", "1.3.7")

        return chain.proceed(builder.build())
    }
}
