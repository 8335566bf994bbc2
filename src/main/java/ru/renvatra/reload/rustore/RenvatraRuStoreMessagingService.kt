/*
 * Takes RuStore push client callbacks. A new token is kept in a static companion field and
 * rebroadcast locally under the Firebase token-refresh action and extra, so the receiver built for
 * FCM tokens also gets RuStore tokens. Incoming messages, deletions and errors are only logged.
 */
package ru.renvatra.reload.rustore

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ru.renvatra.reload.firebase.FireBaseConstants
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService
import timber.log.Timber

class RenvatraRuStoreMessagingService : RuStoreMessagingService() {

    companion object {
        /**
         * JvmField makes this a plain static field for Java callers; it stays null until
         * onNewToken first runs in this process.
         */
        @JvmField
        var ruStoreToken: String? = null
    }

    override fun onNewToken(token: String) {
        // Set before the broadcast, so a receiver that reads this field sees the same token as the
        // broadcast's extra.
        ruStoreToken = token
        Timber.d("rustore onNewToken $token")
        // Handed to the page the way FCM's token is: MainActivity's receiver loads
        // bb.notifications.onTokenRefresh with it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(FireBaseConstants.FIREBASE_TOKEN_REFRESHED_EVENT).putExtra(FireBaseConstants.FIREBASE_TOKEN, token)
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Timber.d("rustore onMessageReceived $message")
    }

    override fun onDeletedMessages() {
        Timber.d("rustore onDeletedMessages")
    }

    override fun onError(errors: List<RuStorePushClientException>) {
        Timber.d("rustore onError $errors")
    }
}
