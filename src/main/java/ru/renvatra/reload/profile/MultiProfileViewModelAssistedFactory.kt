/*
 * Builds a MultiProfileViewModel, taking the ids and starting id at runtime.
 */
package ru.renvatra.reload.profile

import dagger.assisted.AssistedFactory

@AssistedFactory
interface MultiProfileViewModelAssistedFactory {
    fun create(ids: List<Int>, id: Int): MultiProfileViewModel
}
