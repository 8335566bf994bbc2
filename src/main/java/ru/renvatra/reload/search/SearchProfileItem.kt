/*
 * Draws a clickable, square search-result avatar with an optional status badge over its
 * bottom-start corner. The avatar loads from avatarUrl through Coil's AsyncImage, and
 * whenWasStatus picks the badge colour.
 */
package ru.renvatra.reload.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.OnlineBadge
import ru.renvatra.reload.ui.theme.success2
import ru.renvatra.reload.ui.theme.warning3

/**
 * A null whenWasStatus, which is the default, matches neither branch, so no badge is shown.
 */
@Composable
fun SearchProfileItem(
    avatarUrl: String? = null,
    whenWasStatus: Int? = null,
    onClick: () -> Unit
) {
    // The Box draws its children in order, so the badge comes after the image and sits on top of
    // it, aligned bottom-start.
    Box(
        modifier = Modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.BottomStart
    ) {
        // Previews and inspection tools show a bundled drawable instead of AsyncImage, so the
        // preview renders without loading avatarUrl.
        if (LocalInspectionMode.current) {
            Image(
                painter = painterResource(id = R.drawable.test_image),
                contentDescription = "",
                modifier = Modifier.aspectRatio(1f)
            )
        } else {
            // The gray background fills the avatar area, and aspectRatio(1f) after fillMaxSize
            // keeps it square; the placeholder painter is shown while the image loads.
            AsyncImage(
                model = avatarUrl,
                contentDescription = "avatar",
                modifier = Modifier
                    .background(Color.Gray)
                    .fillMaxSize()
                    .aspectRatio(1f),
                placeholder = painterResource(R.drawable.avatar_placeholder)
            )
        }

        // 1 - online, 2 - recently online, anything else - no badge
        if (whenWasStatus == 1) {
            // The 4.dp padding keeps the badge off the avatar's edges.
            OnlineBadge(color = success2, modifier = Modifier.padding(4.dp))
        } else if (whenWasStatus == 2) {
            OnlineBadge(color = warning3, modifier = Modifier.padding(4.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SearchProfileItemPreview() {
    // Status 1 gives the success2 badge over the test drawable; the empty trailing lambda is
    // onClick.
    SearchProfileItem(whenWasStatus = 1) {}
}
