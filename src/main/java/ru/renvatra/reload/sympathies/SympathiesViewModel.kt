/*
 * Holds the state for a paged profile search: the current filter and search parameters, the loaded
 * SearchResponse, an error message and two loading flags. fetchProfiles loads page 1 and replaces
 * the held response, while loadNextProfilesPage requests the page after profilesPage and appends
 * it to that response. Both read searchParameters and filter at the moment they run, so a change
 * to either takes effect on the next request. The next-page call relies on a first page already
 * being held, since both its guard and its append start from profiles.
 */
package ru.renvatra.reload.sympathies

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.SearchRepository
import ru.renvatra.reload.search.SearchFilter
import ru.renvatra.reload.search.SearchParameters
import ru.renvatra.reload.search.SearchResponse
import ru.renvatra.reload.utils.extensions.UseCaseResult

@HiltViewModel
class SympathiesViewModel @Inject constructor(
    private val database: AppDatabase,
    private val searchRepository: SearchRepository,
    private val sharedPreferences: SharedPreferences,
    private val eventsService: EventsService
) : ViewModel() {
    var filter: MutableStateFlow<SearchFilter> = MutableStateFlow(SearchFilter.ALL)
    var refreshKey: MutableStateFlow<Int> = MutableStateFlow(0)

    val _profiles = MutableStateFlow<SearchResponse?>(null)
    val profiles = _profiles.asStateFlow()
    var searchParameters: MutableStateFlow<SearchParameters> = MutableStateFlow(
        SearchParameters(
            104,
            822,
            4768,
            1,
            167,
            22,
            40,
            "all"
        )
    )

    /**
     * Last page merged into profiles. A successful fetch sets it to 1, and it advances only when a
     * next page succeeds, so a failed request leaves it unchanged and a retry asks for the same
     * page again.
     */
    var profilesPage = 1
    private val _profilesErrorMessage = MutableStateFlow<String?>(null)
    val profilesErrorMessage: StateFlow<String?> = _profilesErrorMessage
    private var _areProfilesLoading: MutableState<Boolean> = mutableStateOf(false)
    val areProfilesLoading: State<Boolean> = _areProfilesLoading
    /**
     * Keeps loadNextProfilesPage from running twice at once. It is checked and set in the same
     * coroutine step, before the request suspends.
     */
    var isLoadingMoreProfiles = MutableStateFlow(false)

    // True while the loaded pages don't yet cover the total count (pages start at 1)
    private val canLoadNextProfilesPage
        get() = profiles.value?.let { it.page * it.limit < it.total } ?: false

    fun fetchProfiles() {
        viewModelScope.launch {
            _profilesErrorMessage.emit(null)
            _areProfilesLoading.value = true
            val result = searchRepository.searchUseCase(
                searchParameters.value.country,
                searchParameters.value.region,
                searchParameters.value.town,
                searchParameters.value.purpose,
                searchParameters.value.startAge,
                searchParameters.value.endAge,
                filter.value.value,
                1
            )

            when (result) {
                is UseCaseResult.Success -> {
                    _profiles.value = result.value
                    profilesPage = 1
                }

                is UseCaseResult.Error -> {
                    // On error the previously held profiles and profilesPage stay as they were;
                    // only the message changes.
                    _profilesErrorMessage.emit(result.error.localizedMessage)
                }
            }
            // Cleared after either branch, so an error does not leave the first-load indicator on.
            _areProfilesLoading.value = false
        }
    }

    fun loadNextProfilesPage() {
        viewModelScope.launch {
            if (isLoadingMoreProfiles.value || !canLoadNextProfilesPage) return@launch
            isLoadingMoreProfiles.value = true
            // Example: after a fetch profilesPage is 1, so this requests page 2, and on success
            // profilesPage becomes 2.
            val page = profilesPage + 1
            val result = searchRepository.searchUseCase(
                searchParameters.value.country,
                searchParameters.value.region,
                searchParameters.value.town,
                searchParameters.value.purpose,
                searchParameters.value.startAge,
                searchParameters.value.endAge,
                filter.value.value,
                page
            )
            when (result) {
                is UseCaseResult.Success -> {
                    // The page is appended to a copy of the response already held, so the flow
                    // emits. If no first page has loaded yet, the result is dropped.
                    _profiles.value = _profiles.value?.copy()?.apply { append(result.value) }
                    profilesPage = page
                }

                is UseCaseResult.Error -> {
                    _profilesErrorMessage.emit(result.error.localizedMessage)
                }
            }
            // Reset after both outcomes so that a later call can request another page.
            isLoadingMoreProfiles.value = false
        }
    }
}
