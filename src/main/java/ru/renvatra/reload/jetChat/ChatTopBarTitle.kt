/*
 * Builds the chat top bar's title row from plain values passed in by the caller. Deleted and
 * banned conversations get a fixed drawable in place of the avatar, and every other conversation
 * gets ProfileAvatarImage. The status line is chosen in a fixed priority order. The title is cut
 * to one line with an ellipsis.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey6
import ru.renvatra.reload.ui.theme.secondary
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.views.ProfileAvatarImage

/**
 * Avatar, title and one status line: loading, then typing, then the partner's status text. A tap
 * opens the partner's profile, except in the support chat.
 */
@Composable
fun ChatTopBarTitle(
    navigateToProfile: () -> Unit,
    mode: ConversationMode,
    avatar: String?,
    title: String,
    isLoading: Boolean,
    status: UserStatus?,
    gender: String?,
    typing: Boolean,
) {
    // The row is clickable in every mode except SYSTEM, where the click is disabled.
    Row(
        modifier = Modifier.clickable(enabled = mode != ConversationMode.SYSTEM, onClick = navigateToProfile),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // For DELETED and BANNED conversations the avatar URL is ignored and the fixed
        // account-deleted image is shown.
        if (mode == ConversationMode.DELETED || mode == ConversationMode.BANNED) {
            Image(
                painter = painterResource(R.drawable.ic_account_deleted),
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape)
            )
        } else {
            ProfileAvatarImage(
                Modifier.size(40.dp).clip(CircleShape),
                avatar,
                contentDescription = title,
                placeholder = painterResource(R.drawable.avatar_placeholder),
                // the avatar's own clickable takes the taps on it, so it opens the profile too
                onClick = navigateToProfile.takeIf { mode != ConversationMode.SYSTEM }
            )
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(text = title, style = TextStyles.usernameForList, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Branch order sets priority: loading beats typing, and typing beats status. When the
            // status is null and neither flag is set, no second line is shown.
            when {
                isLoading -> Text(text = stringResource(R.string.chat_loading), color = grey6, style = TextStyles.timeMessage)
                typing -> Text(text = stringResource(R.string.chat_typing), color = secondary, style = TextStyles.timeMessage)
                // Only the STATUS_ONLINE icon colours the text with success. Every other status is
                // grey6 and kept to one line.
                status != null -> Text(
                    text = status.text,
                    color = if (status.icon == UserStatus.STATUS_ONLINE) success else grey6,
                    style = TextStyles.timeMessage,
                    maxLines = 1
                )
            }
        }
    }
}
