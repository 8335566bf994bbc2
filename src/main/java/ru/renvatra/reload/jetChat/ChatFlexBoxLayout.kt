/*
 * Places a message text and an optional time label in a single custom Layout. While the text is
 * measured, its onTextLayout callback stores the line count and the right edge of the last line.
 * The measure block then reads those two numbers to decide whether the label fits beside the last
 * line or needs a row of its own below the text.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import kotlin.math.max

/**
 * Text with the time label after it: on the text's last line when it fits there, otherwise on a
 * line of its own at the end.
 */
@Composable
fun ChatFlexBoxLayout(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    timePlaceholder: @Composable () -> Unit = {},
) {
    // Filled by onTextLayout while the text is measured, read right after in the same pass.
    val lines = remember { IntArray(2) }
    Layout(
        modifier = modifier,
        content = {
            Text(
                text = text,
                modifier = textModifier,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = textAlign,
                lineHeight = lineHeight,
                onTextLayout = { layout ->
                    lines[0] = layout.lineCount
                    lines[1] = layout.getLineRight(layout.lineCount - 1).toInt()
                }
            )
            timePlaceholder()
        }
    ) { measurables, constraints ->
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        // The text must be measured first, because that measurement fills lines through
        // onTextLayout. Reading lines before this point would return the values from the previous
        // layout.
        val textPlaceable = measurables[0].measure(looseConstraints)
        // With an empty timePlaceholder there is no second measurable, so the label takes zero
        // width and height.
        val timePlaceable = measurables.getOrNull(1)?.measure(looseConstraints)
        val timeWidth = timePlaceable?.width ?: 0
        val timeHeight = timePlaceable?.height ?: 0
        // A single-line text may grow into the whole available width. A wrapped text is limited to
        // its own width. Example: with maxWidth 300, a one-line text ending at 120 and a 50 px
        // label gives 170 ≤ 300, so the label goes inline.
        val room = if (lines[0] <= 1) constraints.maxWidth else textPlaceable.width
        val inline = lines[1] + timeWidth <= room
        // Example: a wrapped text 280 wide whose last line ends at 250, with a 50 px label, gives
        // 300 > 280. The label is not inline, so the width is max(280, 50) = 280 and the height is
        // the text height plus the label height.
        val width = if (inline) max(textPlaceable.width, lines[1] + timeWidth) else max(textPlaceable.width, timeWidth)
        val height = if (inline) max(textPlaceable.height, timeHeight) else textPlaceable.height + timeHeight
        layout(width, height) {
            textPlaceable.placeRelative(0, 0)
            // The label always goes to the bottom-right corner of the computed box, which puts it
            // on the last line in either case.
            timePlaceable?.placeRelative(width - timeWidth, height - timeHeight)
        }
    }
}
