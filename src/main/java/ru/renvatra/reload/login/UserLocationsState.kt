package ru.renvatra.reload.login

/**
 * One picker's list: requestedId is the country or region the list was asked for, and
 * showErrorDialog holds the last load error ("" when there is none).
 */
data class UserLocationsState(
    val list: List<UserLocation> = emptyList(),
    val loading: Boolean = false,
    val requestedId: Int? = null,
    val showErrorDialog: String = "",
)
