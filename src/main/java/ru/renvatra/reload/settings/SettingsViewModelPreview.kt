/*
 * Supplies fixed in-memory values for every setting that SettingsViewModelProtocol declares, so
 * settings UI can be rendered without real data behind it. Each property is its own Compose
 * MutableState, so a composable writing one field recomposes only that field's readers, and the
 * values are held only in this object.
 */
package ru.renvatra.reload.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class SettingsViewModelPreview: SettingsViewModelProtocol {
    /**
     * All notification and invisibility switches start off (false).
     */
    override var notificationsNewMessage: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsGuest: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsLikeYou: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsMatch: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsNewUser: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsPossibleMatch: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsWantsToMeet: MutableState<Boolean> = mutableStateOf(false)

    override var invisibilitySearch: MutableState<Boolean> = mutableStateOf(false)
    override var invisibilityGuests: MutableState<Boolean> = mutableStateOf(false)
    override var invisibilityWebsite: MutableState<Boolean> = mutableStateOf(false)

    override var email: MutableState<String> = mutableStateOf("user@mail.example")
    override var oldPassword: MutableState<String> = mutableStateOf("qqweqeqwewqeqe")
    /**
     * New and confirm password start empty, unlike email and old password, which are prefilled.
     */
    override var newPassword: MutableState<String> = mutableStateOf("")
    override var confirmPassword: MutableState<String> = mutableStateOf("")
}
