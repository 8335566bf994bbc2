/*
 * Provides the app-wide singletons through Hilt: preferences, the Room database, the JSON
 * configuration, the OkHttp client, Retrofit, ApiHelper and Coil's image loader. The network
 * pieces chain: provideJson and provideOkHttpClient feed provideRetrofit, which feeds
 * provideApiHelper. As a result, every endpoint call passes through the client's interceptors and
 * is decoded with that Json.
 */
package ru.renvatra.reload.networking

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import coil.ImageLoader
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.net.HttpURLConnection
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.utils.ApiUrlGenerator

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * The session's preferences (JWT, drafts); SessionProvider.logout clears them all.
     */
    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("renvatra_session", Context.MODE_PRIVATE)

    /**
     * Main-thread queries are allowed: the session and some screens read the user row at once.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "renvatra.db")
            .allowMainThreadQueries()
            .build()

    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Keys in server JSON that a model lacks are skipped instead of failing the decode, so a
        // field added on the server does not break the existing models.
        ignoreUnknownKeys = true
    }

    /**
     * While Constants.force503Error is on, requests are answered with HTTP 503 here.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(@ApplicationContext context: Context): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                if (Constants.force503Error) {
                    // The fake response still carries the request and a JSON error body, so the
                    // call adapter and converters handle it like a 503 that came from the server.
                    Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(HttpURLConnection.HTTP_UNAVAILABLE)
                        .message("Service Unavailable")
                        .body("""{"error":{"code":503,"description":"Сервис временно недоступен"}}"""
                            .toResponseBody("application/json".toMediaType()))
                        .build()
                } else {
                    // Only this branch reaches the later interceptors: they run in the order they
                    // were added, and the 503 branch never calls proceed, so the cookie and
                    // user-agent interceptors are skipped.
                    chain.proceed(chain.request())
                }
            }
            .addInterceptor(UpdateCookiesInterceptor(context))
            .addInterceptor(UserAgentInterceptor(context))
            .build()

    /**
     * The API base URL is the one the WebView and the legacy client use (ApiUrlGenerator).
     */
    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context, okHttpClient: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(ApiUrlGenerator(context).defaultApiUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(ErrorModelCallAdapterFactory)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    /**
     * Retrofit generates the ApiHelper implementation from its annotations, and this one instance
     * is shared by every caller.
     */
    @Provides
    @Singleton
    fun provideApiHelper(retrofit: Retrofit): ApiHelper = retrofit.create(ApiHelper::class.java)

    /**
     * This is a default ImageLoader, with no cache or client configuration set here.
     */
    @Provides
    @Singleton
    fun provideImageLoader(@ApplicationContext context: Context): ImageLoader =
        ImageLoader.Builder(context).build()
}
