/*
 * Loads country, region and city lists for the search filter and saves the user's filter choice
 * into the stored search parameters. Each list lives in a private state flow that is exposed
 * read-only. Countries must be fetched before regions, and regions before cities, because each
 * fetch finds its parent's id by name in the list above it. apply turns the chosen names back into
 * ids the same way, so a choice made before its list has loaded leaves the stored value as it was.
 */
package ru.renvatra.reload.searchFilter

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.login.UserLocation
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.search.SearchParameters
import ru.renvatra.reload.search.saveSearchParameters
import ru.renvatra.reload.search.searchParameters
import ru.renvatra.reload.utils.extensions.onSuccess

@HiltViewModel
class SearchFilterViewModel @Inject constructor(
    private val database: AppDatabase,
    private val userRepository: UserRepository,
    private val conversationRepository: ConversationRepository,
    private val sharedPreferences: SharedPreferences,
    private val eventsService: EventsService
) : ViewModel(), SearchFilterViewModelProtocol {

    private val _countries = MutableStateFlow<List<UserLocation>>(emptyList())
    override val countries: StateFlow<List<UserLocation>> = _countries.asStateFlow()
    private val _regions = MutableStateFlow<List<UserLocation>>(emptyList())
    override val regions: StateFlow<List<UserLocation>> = _regions.asStateFlow()
    private val _cities = MutableStateFlow<List<UserLocation>>(emptyList())
    override val cities: StateFlow<List<UserLocation>> = _cities.asStateFlow()

    override fun fetchCountries() {
        userRepository.countries().onSuccess { _countries.value = it }.launchIn(viewModelScope)
    }

    // A region list needs a chosen country, a city list a chosen region.
    override fun fetchRegions(country: String?) {
        // Cleared first so an old region list never stays shown for a new country. If the country
        // name is not found, the list stays empty and no request is made.
        _regions.value = emptyList()
        val id = _countries.value.firstOrNull { it.name == country }?.id ?: return
        userRepository.regions(id).onSuccess { _regions.value = it }.launchIn(viewModelScope)
    }

    override fun fetchCities(region: String?) {
        // Same pattern as regions: cleared first, and left empty when the region name matches no
        // loaded region.
        _cities.value = emptyList()
        val id = _regions.value.firstOrNull { it.name == region }?.id ?: return
        userRepository.towns(id).onSuccess { _cities.value = it }.launchIn(viewModelScope)
    }

    /**
     * Saves the choice over the current parameters; what was not chosen keeps its value. The
     * search reads them on its next fetch.
     */
    override fun apply(
        country: String?,
        region: String?,
        city: String?,
        gender: String?,
        startAge: Int,
        endAge: Int,
        objective: String?,
    ) {
        // With nothing saved yet, a fixed default set serves as the base for the copy.
        val current = sharedPreferences.searchParameters() ?: SearchParameters(104, 822, 4768, 1, 167, 22, 40, "all")
        sharedPreferences.saveSearchParameters(
            current.copy(
                country = _countries.value.firstOrNull { it.name == country }?.id ?: current.country,
                region = _regions.value.firstOrNull { it.name == region }?.id ?: current.region,
                town = _cities.value.firstOrNull { it.name == city }?.id ?: current.town,
                lookFor = genders.indexOf(gender).takeIf { it >= 0 }?.plus(1) ?: current.lookFor,
                purpose = objectives.indexOf(objective).takeIf { it >= 0 }?.plus(1) ?: current.purpose,
                startAge = startAge,
                endAge = endAge,
            )
        )
    }
}
