/*
 * Collects what VkpnsClientSdk.init needs: application, project id, analytics callback and logger,
 * plus optional extra auth and push provider apps and a host override. The append and override
 * methods return the same config, so calls can be chained before init.
 */
package com.vk.push.clientsdk

import android.app.Application
import com.vk.push.common.AppInfo
import com.vk.push.common.DefaultLogger
import com.vk.push.common.HostInfoProvider
import com.vk.push.common.Logger
import com.vk.push.common.analytics.AnalyticsCallback

class VkpnsConfig(
    val application: Application,
    val projectId: String,
    val analyticsCallback: AnalyticsCallback = AnalyticsCallback { _, _ -> },
    val logger: Logger = DefaultLogger("VkpnsClientSDK")
) {
    // Filled by appendAuthProvider; the SDK places these after RuStore.appInfo when building its
    // auth component.
    private val authProviders: MutableList<AppInfo> = mutableListOf()
    private val pushProviders: MutableList<AppInfo> = mutableListOf()

    /**
     * Этот набор данных используется, если нужно перезаписать значения по умолчанию
     */
    internal var hostInfoProvider: HostInfoProvider? = null
        private set

    // Returns the mutable list itself as a read-only List, not a copy, so later appends appear
    // through it.
    internal val additionalAuthProviders: List<AppInfo>
        get() = authProviders

    internal val additionalPushProviders: List<AppInfo>
        get() = pushProviders

    // Duplicates are not filtered; each call adds one more entry.
    fun appendAuthProvider(appInfo: AppInfo): VkpnsConfig {
        authProviders.add(appInfo)
        return this
    }

    fun appendPushProvider(appInfo: AppInfo): VkpnsConfig {
        pushProviders.add(appInfo)
        return this
    }

    // A later call replaces any provider set earlier.
    fun overrideServerUrl(hostInfoProvider: HostInfoProvider) = apply {
        this.hostInfoProvider = hostInfoProvider
    }
}
