/*
 * Draws the indicator under the selected tab. The tab enum's value is used as an index into the
 * list of measured tab positions.
 */
package ru.renvatra.reload.chats

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import ru.renvatra.reload.chats.data.MessengerTab
import ru.renvatra.reload.ui.theme.secondary

@Composable
internal fun TabIndicator(
    tabPositions: List<TabPosition>,
    tab: State<MessengerTab>
) {
    val index = tab.value.value
    // Checking the index against the list size means a tab with no measured position (value 2 with
    // only two positions) draws no indicator instead of throwing.
    if (index < tabPositions.size) {
        TabRowDefaults.Indicator(
            modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[index]) },
            color = secondary
        )
    }
}
