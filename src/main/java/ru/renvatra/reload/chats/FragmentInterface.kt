/*
 * Checks whether the implementer's optional FragmentManager currently holds a JetChatFragment for
 * a given user.
 */
package ru.renvatra.reload.chats

import androidx.fragment.app.FragmentManager
import ru.renvatra.reload.jetChat.JetChatFragment

interface FragmentInterface {
    val fm: FragmentManager?

    fun isChatPresented(userId: Int): Boolean {
        return try {
            val chats =
                fm?.fragments?.mapNotNull { it as? JetChatFragment }
            // A null manager makes chats null, and null != null is false, so the result is false;
            // any thrown exception also gives false.
            chats?.find { it.userId() == userId } != null
        } catch (e: Exception) {
            false
        }
    }
}
