/*
 * Draws one tappable settings line: an optional icon and label on the left, an optional value and
 * icon on the right, and a divider underneath. Each of the four slots is drawn only when its
 * argument is non-null. The outer column takes the click and holds the divider, while the caller's
 * modifier only shapes the inner row. A preview draws a sample row with every slot filled.
 */
package ru.renvatra.reload.settings

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renvatra.reload.R

@Composable
fun SettingsRow(
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    leadingText: String? = null,
    trailingText: String? = null,
    modifier: Modifier = Modifier.fillMaxWidth(),
    textColor: Color = Color.Black,
    onClick: () -> Unit
) {

    // The click handler is on the column, so a tap on the divider also calls onClick; the caller's
    // modifier is not applied at this level.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .clickable {
                onClick()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Fixed 24dp spacers at both ends keep content off the edges even when every optional
            // slot is null.
            Spacer(modifier = Modifier.width(24.dp))
            leadingIcon?.let {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = "Leading Icon",
                    tint = Color.Black
                )
                // This gap exists only with a leading icon, so a row without one starts its text
                // 24dp from the edge.
                Spacer(modifier = Modifier.width(20.dp))
            }
            leadingText?.let {
                // The 22dp vertical padding on the texts sets most of the row height, so a row
                // with no text is only as tall as its icons.
                Text(
                    text = it,
                    modifier = Modifier.padding(vertical = 22.dp),
                    style = TextStyle(
                        color = textColor,
                        fontSize = 16.sp
                    )
                )
            }
            // The weight takes the leftover width and pushes the trailing text and icon to the
            // end; both icons stay black whatever textColor is.
            Spacer(modifier = Modifier.weight(1f))

            trailingText?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(vertical = 22.dp),
                    style = TextStyle(
                        color = textColor,
                        fontSize = 16.sp
                    )
                )
            }

            trailingIcon?.let {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = "Trailing Icon",
                    tint = Color.Black
                )
            }
            Spacer(modifier = Modifier.width(24.dp))
        }
        // The divider sits in the column, outside the row's end spacers.
        Divider()
    }
}

@Preview
@Composable
private fun preview() {
    // The empty trailing lambda is onClick.
    SettingsRow(
        leadingIcon = R.drawable.chat_banner_mutual_sympathy,
        trailingIcon = R.drawable.chat_banner_mutual_sympathy,
        leadingText = "Notifications",
        trailingText = "23"

    ) {

    }
}
