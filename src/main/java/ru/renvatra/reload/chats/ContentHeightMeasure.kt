/*
 * Layout callback that stores a height in dp in the caller's state. The value is the measured
 * height, less the node's window y offset, less a fixed 250 dp.
 */
package ru.renvatra.reload.chats

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class ContentHeightMeasure(
    private val localDensity: Density,
    private val contentHeightDp: MutableState<Dp>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // For example, a height of 2000 px at y 400 px with density 2 gives 800 dp, minus 250 is
        // 550 dp; nothing clamps the result at zero.
        contentHeightDp.value =
            with(localDensity) { (coordinates.size.height - coordinates.positionInWindow().y).toDp() } - 250.dp
    }
}
