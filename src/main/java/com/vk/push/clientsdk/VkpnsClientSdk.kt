/*
 * Holds the process-wide SDK singleton that init creates. The singleton wires the config into a
 * dispatcher for incoming data, a lazily built auth component and a lazily built subscribe
 * component, all sharing one logger. init must run before getToken or deleteToken. Those two
 * return a Task at once, and either fail it when no instance exists or complete it later from a
 * coroutine on the IO dispatcher. Startup first dispatches stored push data, then hands the token
 * subscriber a block that registers activity callbacks and subscribes.
 */
package com.vk.push.clientsdk

import android.app.Application
import android.util.Log
import com.vk.push.clientsdk.auth.AuthComponent
import com.vk.push.clientsdk.auth.DefaultAuthComponent
import com.vk.push.clientsdk.host.HostInfoHolder
import com.vk.push.clientsdk.incoming.ClientServiceDataDispatcher
import com.vk.push.clientsdk.incoming.IncomingPushHandler
import com.vk.push.clientsdk.notification.NotificationLifecycleCallbacks
import com.vk.push.clientsdk.push.PushTokenParams
import com.vk.push.clientsdk.push.ipc.PushIpcClient
import com.vk.push.clientsdk.push.ipc.PushIpcComponent
import com.vk.push.clientsdk.push.storage.PushStorageFactory
import com.vk.push.clientsdk.task.TaskCompletionSource
import com.vk.push.common.Logger
import com.vk.push.common.analytics.AnalyticsCallback
import com.vk.push.common.task.Task
import com.vk.push.core.analytics.AnalyticPushDeliveryMetrics
import com.vk.push.core.ipc.RuStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.UninitializedPropertyAccessException

/**
 * SDK VK Push Notification Service.
 */
class VkpnsClientSdk private constructor(config: VkpnsConfig) {
    internal val application: Application = config.application
    internal val logger: Logger = config.logger
    internal val analyticsCallback: AnalyticsCallback = config.analyticsCallback
    /**
     * Added to the application in registerCallbacks; it reports through the same analytics
     * callback given in the config.
     */
    private val notificationLifecycleCallbacks =
        NotificationLifecycleCallbacks(analyticsCallback)
    internal val clientServiceDataDispatcher = ClientServiceDataDispatcher(
        IncomingPushHandler(application, logger),
        logger
    )
    /**
     * Lazy, but startSubscription reads it right after construction to build the TokenSubscriber,
     * so it is in practice created during init.
     */
    private val authComponent: AuthComponent by lazy {
        createAuthComponent(config)
    }
    /**
     * Created on first use by the subscription block, getTokenAsync or deleteTokenAsync;
     * PushStorageFactory.create is called here and again in dispatchStoredData.
     */
    internal val subscribeComponent by lazy {
        SubscribeComponent(
            clientServiceDataDispatcher,
            authComponent,
            createPushIpcComponent(config),
            PushTokenParams(config.projectId),
            PushStorageFactory.create(application),
            logger
        )
    }
    /**
     * Shared scope for all SDK background work: startup runs on Dispatchers.Default, while token
     * requests switch to Dispatchers.IO.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Only installs a host info provider when overrideServerUrl was called on the config;
     * otherwise HostInfoHolder is left as it is.
     */
    init {
        config.hostInfoProvider?.let { HostInfoHolder.setHostInfoProvider(it) }
    }

    private fun startSubscription() {
        val tokenSubscriber = TokenSubscriber(clientServiceDataDispatcher, authComponent, logger)
        // Order matters here: stored data is dispatched before the token subscription starts, and
        // callback registration and subscribing happen only inside the block given to subscribe.
        scope.launch {
            dispatchStoredData()
            tokenSubscriber.subscribe(application) {
                registerCallbacks()
                subscribeComponent.subscribe()
            }
        }
    }

    internal fun registerCallbacks() {
        application.registerActivityLifecycleCallbacks(notificationLifecycleCallbacks)

        // Sends the check-can-show-notification event with parameters computed from the
        // application each time this runs.
        analyticsCallback.onAnalyticsEvent(
            AnalyticPushDeliveryMetrics.CheckAppCanShowNotificationEvent.eventName,
            AnalyticPushDeliveryMetrics.CheckAppCanShowNotificationEvent.getParams(application)
        )
    }

    private suspend fun dispatchStoredData() {
        val senderPriorityPushStorage = PushStorageFactory.create(application)
        clientServiceDataDispatcher.dispatch(senderPriorityPushStorage)
    }

    private fun createAuthComponent(config: VkpnsConfig): AuthComponent {
        return DefaultAuthComponent(
            application,
            listOf(RuStore.appInfo) + config.additionalAuthProviders,
            config.logger
        )
    }

    private fun createPushIpcComponent(config: VkpnsConfig): PushIpcComponent {
        return PushIpcClient(
            config.projectId,
            application,
            listOf(RuStore.appInfo) + config.additionalPushProviders,
            config.logger
        )
    }

    /**
     * The task is handed on, so subscribeComponent.deleteToken is the one that must complete or
     * fail it.
     */
    private fun deleteTokenAsync(task: TaskCompletionSource<Unit>) {
        logger.info("Delete current push token")
        scope.launch(Dispatchers.IO) {
            subscribeComponent.deleteToken(task)
        }
    }

    private fun getTokenAsync(task: TaskCompletionSource<String>) {
        logger.info("Get token requested")
        scope.launch(Dispatchers.IO) {
            val token = subscribeComponent.getToken()
            // A non-blank token completes the task directly; a null, empty or blank result such as
            // "  " falls back to resubscribe, which receives the same task to complete.
            if (!token.isNullOrBlank()) {
                task.setResult(token)
            } else {
                resubscribe(task)
            }
        }
    }

    companion object {
        /**
         * Set once by init; reading it earlier throws UninitializedPropertyAccessException, which
         * is why the public calls check isInitialized first.
         */
        private lateinit var instance: VkpnsClientSdk

        /**
         * Goes through getInstance, so it throws if read before init.
         */
        internal val logger
            get() = getInstance().logger

        internal fun getInstance() = instance

        internal fun isInitialized() = ::instance.isInitialized

        /**
         * Throws when called before init because getInstance reads the unset lateinit field; a
         * null task is passed through unchanged.
         */
        @Throws(UninitializedPropertyAccessException::class)
        internal suspend fun resubscribe(
            task: TaskCompletionSource<String>?
        ) {
            getInstance()
                .subscribeComponent.resubscribe(task)
        }

        /**
         * method retrieves push token from server.
         */
        fun getToken(): Task<String> {
            val task = TaskCompletionSource<String>()
            // Without an instance this logs a warning and returns an already failed task instead
            // of throwing, so the caller sees the error through the Task.
            if (!isInitialized()) {
                Log.w(
                    VkpnsClientSdk::class.java.simpleName,
                    "Client SDK is not initialized, did you call init method in your Application class?"
                )
                task.setException(
                    IllegalStateException("Client SDK is not initialized, did you call init method in your Application class?")
                )
                return task
            }
            getInstance().getTokenAsync(task)
            return task
        }

        /**
         * Removes the push token from the server.
         */
        fun deleteToken(): Task<Unit> {
            val task = TaskCompletionSource<Unit>()
            // Same guard as getToken: a failed task is returned rather than an exception thrown.
            if (!isInitialized()) {
                Log.w(
                    VkpnsClientSdk::class.java.simpleName,
                    "Client SDK is not initialized, did you call init method in your Application class?"
                )
                task.setException(
                    IllegalStateException("Client SDK is not initialized, did you call init method in your Application class?")
                )
                return task
            }
            getInstance().deleteTokenAsync(task)
            return task
        }

        /**
         * Initialize an instance of the SDK. Make sure this method is called only once.
         */
        @Synchronized
        fun init(config: VkpnsConfig) {
            // A second call fails with IllegalStateException; @Synchronized stops two concurrent
            // calls from both passing this check.
            check(!::instance.isInitialized) {
                "SDK has been already initialized"
            }

            // instance is assigned before startSubscription, so anything in the launched coroutine
            // that calls getInstance finds it set.
            instance = VkpnsClientSdk(config)
            getInstance().startSubscription()
        }
    }
}
