/*
 * Declares the site's endpoints for Retrofit: form-encoded POSTs for actions and GET queries for
 * lists. Each method returns either a Call, which the caller must execute or enqueue, or, for
 * suspend functions, the decoded body directly. Most reads are wrapped in GenericResponse, while
 * actions with no useful body are typed Call<Unit>. Retrofit builds the implementation from these
 * annotations, so the key in @Field or @Query is what the server receives, not the Kotlin
 * parameter name.
 */
package ru.renvatra.reload.networking

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.renvatra.reload.chats.data.ChatsResponse
import ru.renvatra.reload.chats.data.GuestsResponse
import ru.renvatra.reload.chats.data.SympathiesResponse
import ru.renvatra.reload.gifts.GiftsContainer
import ru.renvatra.reload.jetChat.MessageListFromScratchResponse
import ru.renvatra.reload.jetChat.MessageListResponse
import ru.renvatra.reload.jetChat.SendMessageResponse
import ru.renvatra.reload.login.RegistrationData
import ru.renvatra.reload.login.UserData
import ru.renvatra.reload.login.UserLocation
import ru.renvatra.reload.networking.data.GenericResponse
import ru.renvatra.reload.profile.Profile
import ru.renvatra.reload.profile.SympathyResponse
import ru.renvatra.reload.search.SearchResponse

/**
 * The site's API (paths relative to the API base URL, see AppModule). The session is the JWT that
 * UpdateCookiesInterceptor sends. A failed call ends with an ErrorModel (ErrorModelCallAdapterFactory).
 */
interface ApiHelper {

    /**
     * This returns a Call rather than suspending, so the caller chooses between execute and
     * enqueue.
     */
    @FormUrlEncoded
    @POST("auth/login")
    fun login(@Field("email") email: String, @Field("password") password: String): Call<GenericResponse<UserData>>

    @FormUrlEncoded
    @POST("auth/signup")
    suspend fun signup(
        @Field("name") name: String?,
        @Field("town") town: String?,
        @Field("email") email: String?,
        @Field("password") password: String?,
        @Field("day") day: Int,
        @Field("month") month: Int,
        @Field("year") year: Int,
        @Field("gender") gender: String?
    ): GenericResponse<RegistrationData>

    @GET("geo/countries")
    fun countries(): Call<GenericResponse<List<UserLocation>>>

    /**
     * Regions are queried by a country id and towns by a region id, so a location picker fills
     * them level by level after countries.
     */
    @GET("geo/regions")
    fun regions(@Query("country") country: Int): Call<GenericResponse<List<UserLocation>>>

    @GET("geo/towns")
    fun towns(@Query("region") region: Int): Call<GenericResponse<List<UserLocation>>>

    /**
     * All filters go as query parameters. Retrofit leaves a null status out of the URL, and page
     * selects which page of results comes back.
     */
    @GET("search")
    fun search(
        @Query("country") country: Int,
        @Query("region") region: Int,
        @Query("town") town: Int,
        @Query("purpose") purpose: Int,
        @Query("startAge") startAge: Int,
        @Query("endAge") endAge: Int,
        @Query("status") status: String?,
        @Query("page") page: Int
    ): Call<GenericResponse<SearchResponse>>

    @GET("profile/info")
    fun getProfile(@Query("id") id: Int): Call<GenericResponse<Profile>>

    /**
     * Keeps the session user's birthday (yyyy-MM-dd), whom they look for and their dating purposes
     * (1..5 as the search filter numbers them, comma-separated).
     */
    @FormUrlEncoded
    @POST("profile/save")
    fun saveProfile(
        @Field("birthday") birthday: String?,
        @Field("searchMan") searchMan: Boolean,
        @Field("searchWoman") searchWoman: Boolean,
        @Field("purposes") purposes: String
    ): Call<Unit>

    /**
     * With Call<Unit>, success is only the HTTP status; the error adapter turns any status outside
     * 2xx into an ErrorModel failure.
     */
    @FormUrlEncoded
    @POST("user/password")
    fun changePassword(@Field("oldPassword") oldPassword: String, @Field("newPassword") newPassword: String): Call<Unit>

    @FormUrlEncoded
    @POST("meets/vote")
    fun sendSympathy(@Field("id") id: Int): Call<GenericResponse<SympathyResponse>>

    @FormUrlEncoded
    @POST("user/report")
    fun reportAbuse(@Field("id") id: Int): Call<Unit>

    /**
     * One endpoint serves both directions: block true blocks and false unblocks, just as favorites
     * uses add for adding and removing.
     */
    @FormUrlEncoded
    @POST("user/block")
    fun blockUser(@Field("id") id: Int, @Field("block") block: Boolean): Call<Unit>

    @FormUrlEncoded
    @POST("favorites/set")
    fun favorites(@Field("id") id: Int, @Field("add") add: Boolean): Call<Unit>

    @FormUrlEncoded
    @POST("paid/twoMinuteVip")
    fun getTwoMinuteVip(@Field("id") id: Int): Call<Unit>

    @FormUrlEncoded
    @POST("paid/coinsVip")
    fun getCoinsVip(@Field("id") id: Int): Call<Unit>

    /**
     * This suspends and returns nothing, so a failed report can only surface as a thrown
     * exception.
     */
    @FormUrlEncoded
    @POST("photos/report")
    suspend fun reportPhoto(
        @Field("userId") userId: Long,
        @Field("secret") secret: String?,
        @Field("id") id: String?,
        @Field("photoSecret") photoSecret: String?
    )

    /**
     * The path is shared with the single-conversation overload below. Kotlin tells the two apart
     * by parameter types, and the server by which query keys are present.
     */
    @GET("messenger/list")
    fun messenger(@Query("page") page: Int, @Query("filter") filter: String): Call<GenericResponse<ChatsResponse>>

    /**
     * The messenger list holding only the conversation with [only].
     */
    @GET("messenger/list")
    fun messenger(@Query("only") only: Int): Call<GenericResponse<ChatsResponse>>

    @GET("guests/list")
    fun guests(@Query("page") page: Int): Call<GenericResponse<GuestsResponse>>

    @GET("meets/list")
    fun sympathies(@Query("page") page: Int): Call<GenericResponse<SympathiesResponse>>

    /**
     * The conversation is named by the other user's id, sent under the key userId as in the other
     * messenger calls.
     */
    @FormUrlEncoded
    @POST("messenger/delete")
    fun deleteChat(@Field("userId") id: Int): Call<Unit>

    @FormUrlEncoded
    @POST("messenger/send")
    fun sendMessage(@Field("userId") id: Int, @Field("message") message: String): Call<GenericResponse<SendMessageResponse>>

    /**
     * The message is named by its date (epoch seconds).
     */
    @FormUrlEncoded
    @POST("messenger/deleteMessage")
    fun deleteMessage(@Field("userId") id: Int, @Field("date") date: Int): Call<Unit>

    @FormUrlEncoded
    @POST("messenger/read")
    fun readMessage(@Field("userId") id: Int, @Field("date") date: Long): Call<Unit>

    /**
     * Without [sinceDate] the newest [limit] messages, else the first [limit] messages after it.
     */
    @GET("messenger/messages")
    suspend fun messagesSinceDate(
        @Query("userId") userId: Int,
        @Query("sinceDate") sinceDate: Long?,
        @Query("limit") limit: Int
    ): GenericResponse<MessageListFromScratchResponse>

    /**
     * The newest [limit] messages before [beforeDate].
     */
    @GET("messenger/messagesBefore")
    suspend fun messagesBeforeDate(
        @Query("userId") userId: Int,
        @Query("beforeDate") beforeDate: Long,
        @Query("limit") limit: Int
    ): GenericResponse<MessageListResponse>

    @GET("gifts/list")
    fun gifts(): Call<GenericResponse<GiftsContainer>>
}
