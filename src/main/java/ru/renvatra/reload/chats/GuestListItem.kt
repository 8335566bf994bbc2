/*
 * Renders one guest as a row: a rounded avatar, then a column with a name line and a status line,
 * then a flexible gap that pushes an optional new-guest dot to the row's end. The guest's flags
 * choose which text is shown and which badges appear, and the caller supplies the row's own
 * modifier.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.request.ImageRequest

import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Guest
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.grey9
import ru.renvatra.reload.views.ProfileIcon

@Composable
fun GuestListItem(
    modifier: Modifier,
    guest: Guest
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The image request is built from the composition's context and the guest's avatar data,
        // and the clip rounds its corners by 8dp at a 70dp size.
        ProfileIcon(
            modifier = Modifier
                .size(70.dp)
                .clip(RoundedCornerShape(8.dp)),
            model = ImageRequest.Builder(LocalContext.current)
                .data(guest.avatar),
            contentDescription = "${guest.nick}'s avatar"
        )
        Column(
            modifier = Modifier.padding(start = 18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // An invisible guest's nick is swapped for a fixed string resource, so the name
                // line never shows it.
                Text(
                    text = if (guest.invisible) stringResource(R.string.invisible_user) else guest.nick,
                    color = grey9,
                    style = TextStyles.usernameForList
                )
                // The online badge needs all three flags to agree; for example, a banned guest who
                // is online gets no badge, since the status line already shows the deleted text.
                if (guest.online && !guest.invisible && !guest.banned) {
                    OnlineBadge()
                }
            }
            // Banned takes priority over the join text, and one line with an ellipsis stops long
            // join text from adding height to the row.
            Text(
                text = if (guest.banned) stringResource(R.string.account_deleted) else guest.whenJoinText,
                color = grey8,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.textForList
            )
        }
        // A weight of 1 takes all leftover width, so the new badge sits at the right edge when the
        // row is wide.
        Spacer(modifier = Modifier.weight(1f))
        // This badge ignores the invisible and banned flags.
        if (guest.new) {
            NewBadge()
        }
    }
}

@Preview
@Composable
fun PreviewGuestListItem() {
    Box(modifier = Modifier.background(Color.White), contentAlignment = Alignment.Center) {
        // first() throws on an empty list, so this preview needs at least one mock guest.
        GuestListItem(Modifier.fillMaxWidth().padding(8.dp), Guest.mockObjects.first())
    }
}
