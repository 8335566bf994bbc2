/*
 * Adapts a flow of indexed message pages into a flow of UI-model pages. Each collect subscribes
 * upstream through a new PagedUiModelCollector, which passes the same view model on to the
 * separator mapper.
 */
package ru.renvatra.reload.jetChat

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PagedUiModelFlow(
    private val upstream: Flow<IndexedValue<PagingData<Message>>>,
    private val model: ConversationViewModel
) : Flow<PagingData<UiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<UiModel>>) {
        upstream.collect(PagedUiModelCollector(collector, model))
    }
}
