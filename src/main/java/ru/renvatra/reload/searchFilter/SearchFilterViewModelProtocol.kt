package ru.renvatra.reload.searchFilter

import kotlinx.coroutines.flow.StateFlow
import ru.renvatra.reload.login.UserLocation

/**
 * The search filter: the location lists its pickers show, and apply, which saves the chosen values
 * as the search's parameters.
 */
interface SearchFilterViewModelProtocol {
    val countries: StateFlow<List<UserLocation>>
    val regions: StateFlow<List<UserLocation>>
    val cities: StateFlow<List<UserLocation>>

    fun fetchCountries()
    fun fetchRegions(country: String?)
    fun fetchCities(region: String?)

    fun apply(
        country: String?,
        region: String?,
        city: String?,
        gender: String?,
        startAge: Int,
        endAge: Int,
        objective: String?,
    )
}
