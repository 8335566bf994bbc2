/*
 * Loads search results in pages: fetchProfiles requests page 1 with the current search parameters
 * and filter and replaces any earlier response, while loadNextProfilesPage requests the page after
 * profilesPage and appends it to that response. Both publish through the profiles flow and share
 * searchParameters, filter and profilesPage, so fetchProfiles must succeed before any next page
 * can load. A first-page failure is published as a message, and one flag tracks loading of the
 * first page while another tracks later pages.
 */
package ru.renvatra.reload.search

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.SearchRepository
import ru.renvatra.reload.utils.extensions.UseCaseResult

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val database: AppDatabase,
    private val searchRepository: SearchRepository,
    private val sharedPreferences: SharedPreferences,
    private val eventsService: EventsService,
): ViewModel() {

    /**
     * Its value property is sent as the filter argument of every request.
     */
    var filter = MutableStateFlow(SearchFilter.ALL)

    var refreshKey = MutableStateFlow(0)
    /**
     * Null until the first successful fetchProfiles; each later success replaces or extends it.
     */
    val _profiles = MutableStateFlow<SearchResponse?>(null)
    val profiles: StateFlow<SearchResponse?> = _profiles.asStateFlow()

    /**
     * Defaults used until fetchProfiles finds parameters saved in SharedPreferences.
     */
    var searchParameters = MutableStateFlow(SearchParameters(
        104, 822,
        4768, 1, 167,
        22, 40, "all"
    ))
    /**
     * Last page held in profiles, counted from 1.
     */
    var profilesPage = 1
    private val _profilesErrorMessage = MutableStateFlow<String?>(null)
    val profilesErrorMessage: StateFlow<String?> = _profilesErrorMessage
    /**
     * True only while fetchProfiles waits for page 1.
     */
    private var _areProfilesLoading: MutableState<Boolean> = mutableStateOf(false)
    val areProfilesLoading: State<Boolean> = _areProfilesLoading
    /**
     * Set while a next page is being requested, so loadNextProfilesPage never starts two requests
     * at once.
     */
    var isLoadingMoreProfiles = MutableStateFlow(false)
    // The running search; a new one cancels it, so an older answer cannot overwrite a newer one.
    private var fetchJob: Job? = null

    // True while the loaded pages do not yet cover the total result count
    private val canLoadNextProfilesPage: Boolean
        get() {
            val profiles = profiles.value
            // Before any successful fetch there is nothing to page through.
            if (profiles == null) return false
            // Pages are 1-based: page 1, limit 20, total 30 gives 1 * 20 = 20 < 30, so page 2 can
            // be requested.
            return profiles.page * profiles.limit < profiles.total
        }

    fun fetchProfiles() {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // Clears an earlier error so it is not shown during the new attempt.
            _profilesErrorMessage.emit(null)
            // The search filter's saved parameters, once it saved any.
            sharedPreferences.searchParameters()?.let { searchParameters.value = it }
            _areProfilesLoading.value = true

            when (val result = searchRepository.searchUseCase(
                searchParameters.value.country,
                searchParameters.value.region,
                searchParameters.value.town,
                searchParameters.value.purpose,
                searchParameters.value.startAge,
                searchParameters.value.endAge,
                filter.value.value,
                1
            )) {
                is UseCaseResult.Success -> {
                    // A first-page response replaces any appended pages, so the page counter
                    // starts over.
                    _profiles.value = result.value
                    profilesPage = 1
                }

                is UseCaseResult.Error -> {
                    _profilesErrorMessage.emit(result.error.localizedMessage)
                }
            }
            // Not reached when the job is cancelled; the replacing job sets and clears the flag
            // itself.
            _areProfilesLoading.value = false
        }
    }

    fun loadNextProfilesPage() {
        viewModelScope.launch {
            // The flag is checked and set before the request suspends, so a call made while a page
            // is in flight returns at once.
            if (isLoadingMoreProfiles.value || !canLoadNextProfilesPage) return@launch
            isLoadingMoreProfiles.value = true
            // After page 1 has loaded, this requests page 2.
            val page = profilesPage + 1
            when (val result = searchRepository.searchUseCase(
                searchParameters.value.country,
                searchParameters.value.region,
                searchParameters.value.town,
                searchParameters.value.purpose,
                searchParameters.value.startAge,
                searchParameters.value.endAge,
                filter.value.value,
                page
            )) {
                is UseCaseResult.Success -> {
                    // Adds the next page to a copy of the current response, so the flow emits;
                    // profilesPage advances only on success, so a failed page is requested again
                    // on the next call.
                    _profiles.update { it?.copy()?.apply { append(result.value) } }
                    profilesPage = page
                }

                is UseCaseResult.Error -> {
                }
            }
            // Cleared after either outcome, so later calls are not blocked.
            isLoadingMoreProfiles.value = false
        }
    }
}
