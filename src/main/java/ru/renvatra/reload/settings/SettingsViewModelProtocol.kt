/*
 * Declares the state a settings screen binds to: seven notification switches, three invisibility
 * switches and four text fields for editing email and password. Each is a mutable Compose state,
 * so the UI can both read and write it through one interface, and SettingsViewModelPreview is an
 * implementation with fixed values.
 */
package ru.renvatra.reload.settings

import androidx.compose.runtime.MutableState

interface SettingsViewModelProtocol {
    // Notifications
    var notificationsNewMessage: MutableState<Boolean>
    var notificationsGuest : MutableState<Boolean>
    var notificationsLikeYou : MutableState<Boolean>
    var notificationsMatch : MutableState<Boolean>
    var notificationsNewUser : MutableState<Boolean>
    var notificationsPossibleMatch: MutableState<Boolean>
    var notificationsWantsToMeet: MutableState<Boolean>

    // Invisibility
    var invisibilitySearch : MutableState<Boolean>
    var invisibilityGuests : MutableState<Boolean>
    var invisibilityWebsite : MutableState<Boolean>

    // Edit
    var email : MutableState<String>
    var oldPassword : MutableState<String>
    var newPassword : MutableState<String>
    var confirmPassword : MutableState<String>
}
