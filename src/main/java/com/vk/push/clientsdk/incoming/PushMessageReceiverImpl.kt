/*
 * Receives batches of push messages over IPC and answers each batch through an async callback.
 * Each call launches a coroutine on the IO dispatcher that validates the caller uid, then
 * processes the batch under a mutex. Processing drops messages addressed to another token and
 * reports them to analytics. It also skips message ids seen recently, shows a notification when
 * there is a titled notification, and dispatches every accepted message. onDestroy cancels the
 * scope, so later calls launch nothing and their callbacks are never answered.
 */
package com.vk.push.clientsdk.incoming

import android.os.RemoteException
import com.vk.push.clientsdk.VkpnsClientSdk
import com.vk.push.clientsdk.notification.NotificationController2
import com.vk.push.clientsdk.push.storage.PushStorage
import com.vk.push.common.Logger
import com.vk.push.common.analytics.AnalyticsCallback
import com.vk.push.common.messaging.NotificationPayload
import com.vk.push.common.messaging.RemoteMessage
import com.vk.push.core.analytics.AnalyticPushDeliveryMetrics
import com.vk.push.core.base.AidlResult
import com.vk.push.core.base.AsyncCallback
import com.vk.push.core.push.SendPushesResult
import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class PushMessageReceiverImpl(
    private val dispatcher: ClientServiceDataDispatcher,
    private val callerValidator: CallerValidator,
    private val notificationController: NotificationController2,
    private val storage: PushStorage,
    private val analyticsCallback: AnalyticsCallback,
    logger: Logger = VkpnsClientSdk.logger,
) : PushMessageReceiver {

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Serializes batches so the non-thread-safe ArrayDeque of recent ids is touched by one
     * coroutine at a time.
     */
    private val mutex = Mutex()
    private val loggerLazy = lazy { logger.createLogger("MessagesIPC") }
    private val logger: Logger by loggerLazy

    /**
     * Message ids in arrival order, capped at MAX_RECENT_MESSAGES; the head is the oldest.
     */
    private val recentMessageIds: Queue<String> = ArrayDeque(MAX_RECENT_MESSAGES)

    override fun onDestroy() {
        logger.info("onDestroy")
        scope.cancel()
    }

    override fun receiveMessages(
        uid: Int,
        messages: List<RemoteMessage>,
        callback: AsyncCallback,
    ) {
        scope.launch {
            // A failed uid check or any exception from processing becomes a failure result, so the
            // callback is still answered.
            val result = try {
                callerValidator.validate(uid)
                AidlResult.success(processBatch(messages))
            } catch (e: Exception) {
                AidlResult.failure(e)
            }
            if (result.isSuccess) {
                logger.info("Messages receiving is successful")
            } else {
                logger.error("Messages receiving has failed", result.exceptionOrNull())
            }
            // The remote caller may already be gone; the error is only logged.
            try {
                callback.onResult(result)
            } catch (e: RemoteException) {
                logger.error("Messages received result by ipc has failed", e)
            }
        }
    }

    private suspend fun processBatch(messages: List<RemoteMessage>): SendPushesResult {
        mutex.withLock {
            logger.info("Receive ${messages.size} messages")
            // The token is read once per batch, inside the lock.
            val currentToken = storage.getCurrentToken()
            // Messages without a token are accepted as well as those for the current token
            val validMessages = messages.filter { it.token == null || it.token == currentToken }
            // For example, with current token "a" and message tokens null, "a" and "b", only the
            // "b" message is skipped.
            val skippedMessages = messages - validMessages.toSet()
            reportSkipped(skippedMessages)
            validMessages.forEach { message ->
                processMessage(message)
            }
            logger.info("Handled ${validMessages.size} messages")
        }
        // Any batch that finishes without throwing reports OK, even if every message was skipped
        // or duplicated.
        return SendPushesResult.OK
    }

    private suspend fun processMessage(message: RemoteMessage) {
        val messageId = message.messageId
        // A duplicate gets neither a notification nor a dispatch.
        if (recentMessageIds.contains(messageId)) {
            logger.warn("Received duplicate message $messageId")
            return
        }
        // Once 10 ids are held, the oldest is dropped before the new one is added, so an 11th
        // distinct id evicts the 1st.
        if (recentMessageIds.size >= MAX_RECENT_MESSAGES) {
            logger.debug("Remove last message from recently received")
            recentMessageIds.remove()
        }
        recentMessageIds.add(messageId)

        // A missing notification or a blank title yields no payload, yet the message is still
        // dispatched below.
        val notificationPayload = message.notification?.toPayload()

        if (notificationPayload != null) {
            notificationController.show(notificationPayload)
        }

        dispatcher.dispatch(message)
    }

    /**
     * Returns null when the title is null or blank, and turns the image URL into a string.
     */
    private fun RemoteMessage.Notification.toPayload(): NotificationPayload? {
        val notificationTitle = title
        return if (notificationTitle.isNullOrBlank()) {
            null
        } else {
            NotificationPayload(
                title = notificationTitle,
                body = body,
                icon = icon,
                color = color,
                image = imageUrl?.toString(),
                channelId = channelId,
                clickAction = clickAction,
            )
        }
    }

    private fun reportSkipped(skippedMessages: List<RemoteMessage>) {
        // Sends one analytics event per skipped message, timed from the server receipt time to
        // now.
        skippedMessages.forEach { eachMessage ->
            analyticsCallback?.onAnalyticsEvent(
                eventName = AnalyticPushDeliveryMetrics.TimeDeliveryMetrics.PushMessageSkippedOnClientSDKEvent.eventName,
                bundle = AnalyticPushDeliveryMetrics.TimeDeliveryMetrics.PushMessageSkippedOnClientSDKEvent.getTimeSpentParams(
                    eachMessage.pushMessageServerReceivedAt,
                    System.currentTimeMillis(),
                )
            )
        }
    }

    companion object {

        /**
         * Caps how many recent ids are kept for duplicate detection.
         */
        @Deprecated("todo Отслеживать не по последним, а только вчерашние?")
        private const val MAX_RECENT_MESSAGES = 10
    }
}
