/*
 * Dagger assisted factory that builds a ConversationViewModel for a given integer id.
 */
package ru.renvatra.reload.jetChat

import dagger.assisted.AssistedFactory

@AssistedFactory
interface ConversationViewModelAssistedFactory {
    fun create(id: Int): ConversationViewModel
}
