/*
 * Keeps the state of one user's profile screen in a single StateFlow and changes it through
 * repository flows for loading, liking, blocking and reporting. Each of these network actions
 * launches its flow in viewModelScope. Its onStart, onSuccess and onError handlers fold results
 * into ProfileState through update, which applies each change to the latest value. Errors are
 * added to the state as events, and the UI removes them with consumeEvent. The assisted factory
 * supplies the profile id at creation, and open members let subclasses change the arrows, the gift
 * action and paging.
 */
package ru.renvatra.reload.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import coil.ImageLoader
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import ru.renvatra.reload.R
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.SessionProvider
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.RenvatraFragmentController
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess

/**
 * The id is an open var, so it can change after construction; each action reads it when called, so
 * a change affects later requests but not ones already running.
 */
open class ProfileViewModel @AssistedInject constructor(
    private val database: AppDatabase,
    private val sessionProvider: SessionProvider,
    private val userRepository: UserRepository,
    val imageLoader: ImageLoader,
    @ApplicationContext private val context: Context,

    @Assisted open override var id: Int
) : ViewModel(), ProfileBase {


    /**
     * In the base class both arrows are hidden and the gift is shown; subclasses may override
     * these together with toNextProfile and toPreviousProfile.
     */
    open val shouldShowBackArrow = false

    open val shouldShowForwardArrow = false

    open val showGift = true

    /**
     * The state starts with loading set, so the screen shows progress until requestProfile reports
     * a result.
     */
    private val _state =
        MutableStateFlow(
            ProfileState(
                loading = true,
                blockLoading = false,
                reportLoading = false,
                toastMessage = null,
                profileStatus = null,
                sympathyBannerPresented = false,
                sympathyBannerType = SympathyBannerType.PhotoRequired
            )
        )
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    /**
     * This compares against the session user, while requestProfile compares against the user
     * stored in the database.
     */
    val isMyProfile get() = id == sessionProvider.requiredUserId()

    class Factory(private val assistedFactory: ProfileViewModelAssistedFactory, private val id: Int) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // modelClass is ignored, and the instance is cast to T whatever class was asked for.
            return assistedFactory.create(id) as T
        }
    }

    open fun sendGiftFromProfile() {
        // The gift screen gets this profile's id and an empty array as its second argument.
        RenvatraFragmentController.getInstance().openGiftFromProfile(id, emptyList<Int>().toIntArray())
    }

    fun closeBanner() {
        _state.update { it.copy(sympathyBannerPresented = false) }
    }

    fun consumeEvent(event: ProfileState.Event) {
        // A handled event is removed with minus, so later collectors do not see it again.
        _state.update { it - event }
    }

    fun sendLike() {
        // UNKNOWN marks the vote as pending until the server answers; a success carrying a profile
        // also opens a Match banner.
        _state.update { it.set(VoteStatus.UNKNOWN) }
        userRepository.sendSympathy(id)
            .onSuccess { sympathy ->
                sympathy.profile?.let { profile -> _state.update { it.set(VoteStatus.YES, SympathyBannerType.PhotoContaining.Match(profile)) } }
                    ?: _state.update { it.set(VoteStatus.YES) }
            }
            .onError { error ->
                _state.update {
                    // Limit errors become banners that carry the server's profile, and a missing
                    // photo asks for one; any other error resets the vote and adds an Error event.
                    when (error) {
                        is ErrorModel.Http.SympathyLimit ->
                            it.set(VoteStatus.NONE, SympathyBannerType.PhotoContaining.Limit(error.profile))
                        is ErrorModel.Http.SympathyAbsLimit ->
                            it.set(VoteStatus.NONE, SympathyBannerType.PhotoContaining.AbsLimit(error.profile))
                        is ErrorModel.Http.SympathyNoPhoto ->
                            it.set(VoteStatus.NONE, SympathyBannerType.PhotoRequired)
                        else -> {
                            it.set(VoteStatus.NONE) + ProfileState.Event.Error(error)
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    fun requestProfile() {
        // This is a synchronous database read on the caller's thread; with no stored user, null ==
        // id is false, so isMine is false.
        val user = database.userDao().item()
        val isMine = user?.id == id
        // onStart clears the old status, so a refresh shows loading rather than the stale profile.
        userRepository.getProfile(id)
            .onStart { _state.update { it.copy(loading = true, profileStatus = null) } }
            .onSuccess { profile ->
                _state.update {
                    it.copy(
                        loading = false,
                        profileStatus = ProfileStatus.Success(profile, isMine)
                    )
                }
            }
            .onError { error ->
                _state.update {
                    it.copy(
                        loading = false,
                        profileStatus = when (error) {
                            is ErrorModel.Http.DeletedOrBlockedProfile -> ProfileStatus.DeletedOrBlockedProfile
                            else -> ProfileStatus.Error(error)
                        }
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    fun block() {
        val profileStatus = _state.value.profileStatus
        // The current state decides the direction: a Success whose profile has blocked == true is
        // unblocked, and any other status, including loading or error, leads to a block request.
        val blocked = (profileStatus as? ProfileStatus.Success)?.profile?.blocked == true
        userRepository.blockUser(id, blocked.not())
            .onStart { _state.update { it.copy(blockLoading = true) } }
            .onSuccess {
                // Unblocking keeps the profile on screen, now shown as not blocked.
                if (blocked) {
                    _state.update {
                        // The status is read inside update, so a reload that finished during the
                        // request is kept and only its blocked flag is changed.
                        val status = it.profileStatus
                        it.copy(
                            blockLoading = false,
                            profileStatus = if (status is ProfileStatus.Success) ProfileStatus.Success(status.profile.copy(blocked = false), status.isMine) else status
                        )
                    }
                    return@onSuccess
                }
                // After a block, the chat with this user is removed from the navigation stack and
                // the profile is shown as deleted or blocked.
                RenvatraFragmentController.getInstance().removeChatScreenFromStack(id)
                _state.update {
                    it.copy(
                        blockLoading = false,
                        profileStatus = ProfileStatus.DeletedOrBlockedProfile,
                    )
                }
            }
            .onError { error ->
                _state.update { it.copy(blockLoading = false) + ProfileState.Event.Error(error) }
            }
            .launchIn(viewModelScope)
    }

    fun report() {
        userRepository.reportAbuse(id)
            .onStart { _state.update { it.copy(reportLoading = true) } }
            .onSuccess {
                // Read again at completion, because requestProfile may have replaced the status
                // while the report was running. On success the profile is marked reported.
                val profileStatus = _state.value.profileStatus
                _state.update {
                    it.copy(
                        reportLoading = false,
                        toastMessage = context.getString(R.string.report_sent),
                        profileStatus = if (profileStatus is ProfileStatus.Success) ProfileStatus.Success(profileStatus.profile.copy(reported = true), profileStatus.isMine) else profileStatus
                    )
                }
            }
            .onError { error ->
                _state.update { it.copy(reportLoading = false) + ProfileState.Event.Error(error) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * These do nothing in the base class and do not change the id.
     */
    open fun toNextProfile() {}

    open fun toPreviousProfile() {}
}
