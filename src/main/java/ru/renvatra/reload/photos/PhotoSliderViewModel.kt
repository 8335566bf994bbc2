/*
 * Holds report state for a list of photos and sends photo reports through the user repository.
 * Factory passes the list and flag to an assisted factory so a ViewModelProvider can build it. The
 * UI observes state, calls report with a photo index, and calls consumeError once it has shown the
 * outcome.
 */
package ru.renvatra.reload.photos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.renvatra.reload.jetChat.ConversationViewModel
import ru.renvatra.reload.models.PhotoModel
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.extensions.UseCaseResult

open class PhotoSliderViewModel @AssistedInject constructor(
    private val userRepository: UserRepository,
    @Assisted var photoModelList: List<PhotoModel> = emptyList(),
    @Assisted var canReport: Boolean
) : ViewModel() {

    private val _state = MutableStateFlow(
        PhotoSliderState(
            reported = (0..photoModelList.lastIndex).associateWith { !photoModelList[it].isClaim  },
            loading = false,
            reportSent = false,
            reportError = false,
        )
    )
    val state: StateFlow<PhotoSliderState> = _state.asStateFlow()

    class Factory(
        private val assistedFactory: PhotoSliderViewModelAssistedFactory,
        private val photoModelList: List<PhotoModel>,
        private val canReport: Boolean,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return assistedFactory.create(photoModelList, canReport) as T
        }
    }

    fun report(index: Int) {
        // An index at or past the end returns before loading is set, so the state stays unchanged.
        if (index >= photoModelList.size) return
        val userId = ConversationViewModel.conversationUserId
        val secret = ConversationViewModel.conversationSecret
        _state.update { it.copy(loading = true) }
        viewModelScope.launch {
            when (userRepository.reportPhoto(userId.toLong(), secret, photoModelList[index].imageId, photoModelList[index].photoSecret )) {
                is UseCaseResult.Success -> _state.update { it.copy(reported = it.reported + (index to true), loading = false, reportSent = true) }
                is UseCaseResult.Error -> _state.update { it.copy(loading = false, reportError = true) }
            }
        }
    }

    /**
     * Clears both outcome flags together so a shown message is not shown again, and leaves
     * reported and loading as they are.
     */
    fun consumeError() {
        _state.update { it.copy(reportSent = false, reportError = false) }
    }
}
