/*
 * Implements the protocol with a filter state that starts at ALL.
 */
package ru.renvatra.reload.search

import androidx.compose.runtime.mutableStateOf

class SearchViewModelPreview : SearchViewModelProtocol {
    override var filter = mutableStateOf(SearchFilter.ALL)
}
