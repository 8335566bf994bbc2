package ru.renvatra.reload.networking

/**
 * Debug switches of the API client.
 */
object Constants {
    /**
     * When on, every request of the API client is answered with HTTP 503 without reaching the
     * server (see AppModule.provideOkHttpClient).
     */
    var force503Error: Boolean = false
}
