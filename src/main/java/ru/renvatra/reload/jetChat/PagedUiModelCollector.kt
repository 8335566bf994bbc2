/*
 * Converts each indexed page of messages into UI models. Each message is mapped first, and then
 * separators are inserted between neighbouring items. The clock is read once per emission, so
 * every separator in one page compares against the same today and yesterday. Only the PagingData
 * inside the IndexedValue is used, and its index is ignored.
 */
package ru.renvatra.reload.jetChat

import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertSeparators
import androidx.paging.map

import kotlin.collections.IndexedValue

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

internal class PagedUiModelCollector<T : IndexedValue<PagingData<Message>>>(
    private val collector: FlowCollector<PagingData<UiModel>>,
    private val model: ConversationViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val now = Clock.System.now()
        // Both dates use the device's current system zone, which is read again on each emission,
        // so a zone change shifts the day boundaries from the next page onward.
        val today = now.toLocalDateTime(TimeZone.currentSystemDefault())
        // Reference point 24 hours back, used by the separators
        val yesterday = now.minus(24, DateTimeUnit.HOUR).toLocalDateTime(TimeZone.currentSystemDefault())
        // With SOURCE_COMPLETE, the header and footer separators are added only once the paging
        // source reports that it has no more pages to load.
        return collector.emit(
            value.value
                .map(MessageModelMapper())
                .insertSeparators(TerminalSeparatorType.SOURCE_COMPLETE, SeparatorMapper(model, today, yesterday))
        )
    }
}
