package ru.renvatra.reload.profile

import dagger.assisted.AssistedFactory

/**
 * A factory for assisted injection of [ProfileViewModel]s.
 */
@AssistedFactory
interface ProfileViewModelAssistedFactory {
    /**
     * The id is supplied by the caller, not by injection.
     */
    fun create(id: Int): ProfileViewModel
}
