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

open class ProfileViewModel @AssistedInject constructor(
    private val database: AppDatabase,
    private val sessionProvider: SessionProvider,
    private val userRepository: UserRepository,
    val imageLoader: ImageLoader,
    @ApplicationContext private val context: Context,

    @Assisted open override var id: Int
) : ViewModel(), ProfileBase {


    open val shouldShowBackArrow = false

    open val shouldShowForwardArrow = false

    open val showGift = true

    /**
     * Starts as loading so the screen shows progress before requestProfile is first called.
     */
    private val _state =
        MutableStateFlow(
            ProfileState(
                isLoading = true,
                isBlocking = false,
                isReporting = false,
                message = null,
                profileStatus = null,
                isBannerVisible = false,
                sympathyBannerType = SympathyBannerType.PhotoRequired
            )
        )
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    val isMyProfile get() = id == sessionProvider.requiredUserId()

    class Factory(private val assistedFactory: ProfileViewModelAssistedFactory, private val id: Int) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // modelClass and extras are ignored; the unchecked cast assumes the caller asked for
            // this view model type.
            return assistedFactory.create(id) as T
        }
    }

    open fun sendGiftFromProfile() {
        RenvatraFragmentController.getInstance().openGiftFromProfile(id, emptyList<Int>().toIntArray())
    }

    fun closeBanner() {
        _state.update { it.copy(isBannerVisible = false) }
    }

    fun consumeEvent(error: ProfileState.Event.Error) {
        _state.update { it - error }
    }

    fun sendLike() {
        // UNKNOWN marks the vote as pending until the server answers; every outcome below replaces
        // it with YES or NONE.
        _state.update { it.set(VoteStatus.UNKNOWN) }
        userRepository.sendSympathy(id)
            .onStart {  }
            .onSuccess { sympathy ->
                sympathy.profile?.let { profile -> _state.update { it.set(VoteStatus.YES, SympathyBannerType.PhotoContaining.Match(profile)) } }
                    ?: _state.update { it.set(VoteStatus.YES) }
            }
            .onError { error ->
                _state.update {
                    // Limit and no-photo errors become a sympathy banner instead of an error
                    // event. Only the remaining errors reach the UI as a consumable Error.
                    when (error) {
                        is ErrorModel.Http.SympathyLimit ->
                            it.set(VoteStatus.NONE, SympathyBannerType.PhotoContaining.Limit(error.profile))
                        is ErrorModel.Http.SympathyAbsLimit ->
                            it.set(VoteStatus.NONE, SympathyBannerType.PhotoContaining.AbsLimit(error.profile))
                        is ErrorModel.Http.SympathyNoPhoto ->
                            it.set(VoteStatus.NONE, SympathyBannerType.PhotoRequired)
                        else -> {
                            // The event stays in the state until consumeEvent removes it.
                            it.set(VoteStatus.NONE) + ProfileState.Event.Error(error)
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    fun requestProfile() {
        val user = database.userDao().item()
        // Decided once, from the locally stored user, before the request. With no stored user it
        // is false.
        val isYour = user?.id == id
        userRepository.getProfile(id)
            .onStart { _state.update { it.copy(isLoading = true, profileStatus = null) } }
            .onSuccess { profile ->
                _state.update {
                    it.copy(
                        isLoading = false,
                        profileStatus = ProfileStatus.Success(profile, isYour)
                    )
                }
            }
            .onError { error ->
                _state.update {
                    it.copy(
                        isLoading = false,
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
        // Without a loaded Success profile this is false, so the request sends blockUser(id,
        // true).
        val blocked = (profileStatus as? ProfileStatus.Success)?.profile?.blocked == true
        userRepository.blockUser(id, blocked.not())
            .onStart { _state.update { it.copy(isBlocking = true) } }
            .onSuccess {
                // The chat with this user is dropped from the back stack before the profile is
                // shown as DeletedOrBlockedProfile.
                RenvatraFragmentController.getInstance().removeChatScreenFromStack(id)
                _state.update {
                    it.copy(
                        isBlocking = false,
                        profileStatus = ProfileStatus.DeletedOrBlockedProfile,
                    )
                }
            }
            .onError { error ->
                _state.update { it.copy(isBlocking = false) + ProfileState.Event.Error(error) }
            }
            .launchIn(viewModelScope)
    }

    fun report() {
        val profileStatus = _state.value.profileStatus
        // Read before the request starts. On success the profile's reported flag becomes the
        // opposite of this snapshot.
        val reported = (profileStatus as? ProfileStatus.Success)?.profile?.reported == true
        userRepository.reportAbuse(id)
            .onStart { _state.update { it.copy(isReporting = true) } }
            .onSuccess {
                // Read again at completion, because requestProfile may have replaced the status
                // while the report was running.
                val profileStatus = _state.value.profileStatus
                if (profileStatus is ProfileStatus.Success) _state.update {
                    it.copy(
                        isReporting = false,
                        message = context.getString(R.string.report_sent),
                        profileStatus = ProfileStatus.Success(profileStatus.profile.copy(reported = reported.not()), profileStatus.isMine)
                    )
                }
            }
            .onError { error ->
                _state.update { it.copy(isReporting = false) + ProfileState.Event.Error(error) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * No-op here; subclasses that page between profiles override both methods.
     */
    open fun toNextProfile() {}

    open fun toPreviousProfile() {}
}
