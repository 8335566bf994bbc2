/*
 * Stand-in for the VK SDK's API request (see VK): answered from the signed-in account.
 */
package com.vk.api.sdk.requests

import android.os.Bundle

class VKRequest<T>(internal val answer: (account: Bundle) -> T)
