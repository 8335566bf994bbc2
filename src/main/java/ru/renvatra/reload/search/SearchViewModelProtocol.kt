/*
 * Requires implementers to expose the selected search filter as mutable Compose state.
 */
package ru.renvatra.reload.search

import androidx.compose.runtime.MutableState

interface SearchViewModelProtocol {

    var filter: MutableState<SearchFilter>
}
