/*
 * OkHttp interceptor that sets the User-Agent header from SettingsStorage, read anew for each
 * request; with no stored value the request passes through unchanged.
 */
package ru.renvatra.reload.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.renvatra.reload.App;
import ru.renvatra.reload.io.SettingsStorage;

public class UserAgentInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request originalRequest = chain.request();
        String customUserAgent = SettingsStorage.getInstance(App.getInstance()).getUserAgent();

        if(customUserAgent == null)
        {
            return chain.proceed(originalRequest);
        }

        // Starts as the original so that, if even the fallback header fails to build, the request
        // still goes out without a custom agent.
        Request requestWithUserAgent = originalRequest;

        try
        {
            // header() replaces any existing User-Agent rather than adding a second one.
            requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", customUserAgent)
                    .build();
        }
        catch (IllegalArgumentException e)
        {
            // The stored user agent contains characters not allowed in a header
            try
            {
                requestWithUserAgent = originalRequest.newBuilder()
                        .header("User-Agent", "IllegalArgumentException is UserAgent")
                        .build();

            } catch (Throwable ignored)
            {

            }
        }

        return chain.proceed(requestWithUserAgent);
    }
}
