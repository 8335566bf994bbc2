/*
 * Decides whether a date separator goes before a message by comparing it with the previous one.
 * The label is the view model's formatted date relative to the given today and yesterday.
 */
package ru.renvatra.reload.jetChat

import kotlinx.datetime.LocalDateTime

internal class SeparatorMapper(
		private val viewModel: ConversationViewModel,
		private val today: LocalDateTime,
		private val yesterday: LocalDateTime
) : suspend (UiModel.MessageModel?, UiModel.MessageModel?) -> UiModel? {
	override suspend fun invoke(current: UiModel.MessageModel?, previous: UiModel.MessageModel?): UiModel? {
		// A null current message, or a pair that needs no separation, yields null, so no separator
		// is added.
		if (current == null || !shouldSeparate(current, previous)) return null
		return UiModel.SeparatorModel(viewModel.formatDate(current.date, today, yesterday))
	}
}
