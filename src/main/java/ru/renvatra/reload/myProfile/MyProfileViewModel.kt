/*
 * Backs the my-profile and edit-profile screens through two protocols. On creation it reads the
 * stored user off the main thread, seeds the profile state and then fetches full details from the
 * user repository. Compose reads the MutableState fields, and save sends the birthday, the two
 * search flags and a numbered purpose list, then reloads the profile and runs the caller's
 * callback.
 */
package ru.renvatra.reload.myProfile

import android.content.SharedPreferences
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coil.ImageLoader

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate

import ru.renvatra.reload.App
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.models.Popularity
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.profile.ProfileDetails
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess

/**
 * My profile: the session's user from the database, completed by the user's profile from the
 * server. Edits are kept on the server and stay in this view model, which the host shares between
 * the my-profile screens.
 */
@HiltViewModel
class MyProfileViewModel
    @Inject
    constructor(
        private val database: AppDatabase,
        private val userRepository: UserRepository,
        private val conversationRepository: ConversationRepository,
        private val sharedPreferences: SharedPreferences,
        private val eventsService: EventsService
    ) : ViewModel(), MyProfileViewModelProtocol, EditMyProfileViewModelProtocol {

    // Placeholder with id 0 until the database row is read; if there is no stored user, it stays
    // like this and no server request is made.
    override var profile: MutableState<MyProfile> = mutableStateOf(
        MyProfile(0, "", "", emptyList(), false, Popularity.UNKNOWN, 0, ProfileDetails(null, null, null))
    )

    // While null, save sends a null birthday string.
    override val birthday: MutableState<LocalDate?> = mutableStateOf(null)
    // Of the edit fields, only gender is filled from the server response here; the others keep
    // these defaults until something sets them.
    override val gender: MutableState<String> = mutableStateOf("")
    override val country: MutableState<String> = mutableStateOf("")
    override val region: MutableState<String> = mutableStateOf("")
    override val city: MutableState<String> = mutableStateOf("")
    override val searchMan: MutableState<Boolean> = mutableStateOf(false)
    override val searchWoman: MutableState<Boolean> = mutableStateOf(false)
    override val interestFlirting: MutableState<Boolean> = mutableStateOf(false)
    override val interestLoveAndRomance: MutableState<Boolean> = mutableStateOf(false)
    override val interestSeriousRelationship: MutableState<Boolean> = mutableStateOf(false)
    override val interestLiveChat: MutableState<Boolean> = mutableStateOf(false)
    override val interestOthers: MutableState<Boolean> = mutableStateOf(false)

    init {
        viewModelScope.launch {
            // The DAO call runs on Dispatchers.IO, and a null result ends the coroutine early.
            val user = withContext(Dispatchers.IO) { database.userDao().item() } ?: return@launch
            profile.value = profile.value.copy(id = user.id, nick = user.nick, vip = user.vip, popularity = user.popularity)
            // Must come after the copy above, because the request uses profile.value.id and would
            // otherwise ask for id 0.
            loadProfile()
        }
    }

    private fun loadProfile() {
        // Each call starts a new flow collection in viewModelScope; the copy keeps id, popularity
        // and coins from the current state and overwrites only the fields the server returns.
        userRepository.getProfile(profile.value.id).onSuccess { details ->
            profile.value = profile.value.copy(
                nick = details.nick,
                text = details.text,
                photos = details.photos,
                vip = details.vip,
                props = details.props,
            )
            gender.value = details.gender
        }.launchIn(viewModelScope)
    }

    // Returns the single loader held by the App instance.
    @Composable
    override fun getImageLoader(): ImageLoader = App.getInstance().imageLoader

    override fun save(callback: () -> Unit) {
        // Each checked interest maps to its position in this list plus one: with flirting and live
        // chat checked, the result is "1,4", and with none checked it is an empty string.
        val purposes = listOf(interestFlirting, interestLoveAndRomance, interestSeriousRelationship, interestLiveChat, interestOthers)
            .mapIndexedNotNull { index, on -> if (on.value) index + 1 else null }.joinToString(",")
        userRepository.saveProfile(birthday.value?.toString(), searchMan.value, searchWoman.value, purposes)
            .onSuccess {
                // Refreshes the shown profile with the server's copy, then lets the caller
                // continue; on failure a long toast shows the error message and the callback does
                // not run.
                loadProfile()
                callback()
            }
            .onError { Toast.makeText(App.getInstance(), it.message, Toast.LENGTH_LONG).show() }
            .launchIn(viewModelScope)
    }
}
