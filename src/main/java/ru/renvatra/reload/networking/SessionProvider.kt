/*
 * Keeps the signed-in user's session: the user id and chat feature flag in memory, the JWT in
 * SharedPreferences and the profile in the Room database. It also opens a WebSocket that logs
 * every event it receives. Switching to a different user, or logging out, wipes every database
 * table and the image caches. The user id must be set before the socket opens, because the
 * greeting sent on open force-unwraps it.
 */
package ru.renvatra.reload.networking

import android.content.SharedPreferences
import android.util.Log

import androidx.room.withTransaction

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import ru.renvatra.reload.App
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.models.User

import timber.log.Timber

@Singleton
class SessionProvider @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val database: AppDatabase,
    private val json: Json,
    private val sharedPreferences: SharedPreferences
) : WebSocketListener() {
    var newChatSupport = false
    private var socket: WebSocket? = null
    private var secret = ""
    private var userId: Int? = null

    /**
     * Restores the id from the stored profile at construction, so a user persisted earlier is
     * known before setUser runs; this reads the database on the injecting thread.
     */
    init {
        secret = ""

        val user = getUser()
        userId = user?.id
    }

    private fun getUser(): User? = database.userDao().item()

    /**
     * A malformed or non-matching string is only logged, and the previous session stays unchanged.
     */
    fun setUser(string: String) {
        try {
            val user = json.decodeFromString<User>(string)
            setUser(user)
        } catch (ex: SerializationException) {
            Timber.tag("\uD83D\uDD34").e(ex, "decoding user object")
        } catch (ex: IllegalArgumentException) {
            Timber.tag("\uD83D\uDD34").e(ex, "decoding user object")
        }
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    /**
     * The secret is kept for the ready message sent later in onOpen.
     */
    fun setSocketAddress(address: String, secret: String) {
        this.secret = secret
        val request =
            Request.Builder()
                .url(address)
                .build()
        socket = okHttpClient.newWebSocket(request, this)
    }

    fun setUser(user: User) {
        userId = user.id
        // чистим все таблицы если новый пользователь
        val currentUser = getUser()
        // This reads the old profile before the asynchronous insert below, so the comparison sees
        // the previous user; equal ids keep the cached data.
        if (currentUser == null || currentUser.id != user.id) eraseAllUserData()

        // фичи
        newChatSupport = user.features?.newChat ?: false

        // пишем jwt
        sharedPreferences.edit().putString("JWT", user.jwt).apply()

        // сохраняем профиль на диск
        CoroutineScope(Dispatchers.IO).launch {
            // The save is fire-and-forget on IO, so getUser may still return the old profile right
            // after this call.
            database.withTransaction { database.userDao().insert(user) }
        }
    }

    fun requiredUserId(): Int? = userId

    fun logout() {
        newChatSupport = false
        userId = null

        // This clears every key in these preferences, not just JWT.
        sharedPreferences.edit().clear().apply()
        eraseAllUserData()
    }

    private fun eraseAllUserData() {
        database.clearAllTables()
        eraseImageCache()
    }

    fun eraseImageCache() {
        App.getInstance().imageLoader.diskCache?.clear()
        App.getInstance().imageLoader.memoryCache?.clear()
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // The greeting carries userId and secret, and throws if no user id has been set.
        webSocket.send("""{"action":"ready","userId":${userId!!},"hash":"$secret"}""")
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        output("Receiving : $text")
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        output("Receiving bytes : " + bytes.hex())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close handshake with the normal 1000 code.
        webSocket.close(NORMAL_CLOSURE_STATUS, null)
        output("Closing : $code / $reason")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        output("Error : " + t.message)
    }

    private fun output(txt: String) {
        Log.i("\uD83C\uDF89" + "WSS", txt)
    }

    companion object {
        private const val NORMAL_CLOSURE_STATUS = 1000
    }
}
