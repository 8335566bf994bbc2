/*
 * Holds the values the settings screens edit as Compose state, so any screen reading them
 * recomposes when they change. Toggles start false and text fields start empty. Each value lives
 * in this instance, so it lasts only as long as the view model does.
 */
package ru.renvatra.reload.settings

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.UserRepository

/**
 * The settings screens' values. The code has no endpoint for them, so they live in this view model,
 * which the host shares between the settings screens.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val database: AppDatabase,
    private val userRepository: UserRepository,
    private val conversationRepository: ConversationRepository,
    private val sharedPreferences: SharedPreferences,
    private val eventsService: EventsService
) : ViewModel(), SettingsViewModelProtocol {
    /**
     * These are `var`, so a whole MutableState can be swapped for a new one; a screen still
     * holding the old object would then stop seeing updates, so writers should set `.value`
     * instead.
     */
    override var notificationsNewMessage: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsGuest: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsLikeYou: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsMatch: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsNewUser: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsPossibleMatch: MutableState<Boolean> = mutableStateOf(false)
    override var notificationsWantsToMeet: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The invisibility toggles follow the same rule: they start off and change only through their
     * `.value`.
     */
    override var invisibilitySearch: MutableState<Boolean> = mutableStateOf(false)
    override var invisibilityGuests: MutableState<Boolean> = mutableStateOf(false)
    override var invisibilityWebsite: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Empty strings mean a text field bound to any of these opens blank.
     */
    override var email: MutableState<String> = mutableStateOf("")
    override var oldPassword: MutableState<String> = mutableStateOf("")
    override var newPassword: MutableState<String> = mutableStateOf("")
    override var confirmPassword: MutableState<String> = mutableStateOf("")
}
