/*
 * Draws one radio-button-style row for a chat filter inside the caller's RowScope: a marker
 * circle, the filter's title and a trailing spacer. Selection is read from the view model's
 * chatFilter state, so the row redraws when that state changes; this class only reads it.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.renvatra.reload.chats.data.ChatFilter
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey4
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.success2

internal class ChatFilterRowContent(
    private val viewModel: ChatListViewModel,
    private val filter: ChatFilter
) {
    @Composable
    fun Content(scope: RowScope) {
        with(scope) {
            Row(
                modifier = Modifier.padding(horizontal = 17.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp - 8.dp)
            ) {
                // Equality with the current filter picks the filled or hollow marker.
                if (viewModel.chatFilter.value == filter) {
                    Spacer(Modifier.size(26.dp).background(success2, CircleShape))
                } else {
                    // The hollow marker is a 1 dp grey ring, 5 dp inset, then a 16 dp translucent
                    // dot, so 16 + 2 × 5 gives 26 dp, matching the selected circle.
                    Spacer(Modifier.border(1.dp, grey4, CircleShape).padding(5.dp).background(grey4.copy(0.4f), CircleShape).size(16.dp))
                }
                Text(stringResource(filter.titleRes()), color = grey8, style = TextStyles.titleRadiobutton)
                // Takes the leftover width, keeping marker and title at the start.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
