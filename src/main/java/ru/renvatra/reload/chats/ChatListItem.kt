package ru.renvatra.reload.chats

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.request.ImageRequest
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Chat
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.grey9
import ru.renvatra.reload.views.ProfileIcon

@Composable
fun ChatListItem(modifier: Modifier = Modifier, chat: Chat, viewModel: ChatListViewModelProtocol) {
    Row(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            modifier = Modifier.weight(1f, false),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            if (LocalInspectionMode.current) {
                Image(
                    painter = painterResource(R.drawable.test_image),
                    contentDescription = "",
                    modifier = Modifier
                        .size(70.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
            } else {
                ProfileIcon(
                    modifier = Modifier.size(70.dp).clip(RoundedCornerShape(8.dp)),
                    model = ImageRequest.Builder(LocalContext.current).data(chat.avatar),
                    contentDescription = chat.nick + "'s avatar"
                )
            }

            Column(
                modifier = Modifier.padding(start = 18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {

                    Text(
                        text = chat.nick,
                        color = grey9,
                        style = TextStyles.usernameForList
                    )

                    chat.onlineColor?.let { OnlineBadge(it) }
                }
                val typingUserId by remember { viewModel.typingUserId }
                val draft by viewModel.draftFor(chat.id).collectAsStateWithLifecycle("")
                if (typingUserId == null || typingUserId != chat.id) {
                    if (draft.isEmpty()) {
                        Text(
                            text = chat.lastMsg,
                            color = grey8,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyles.textForList
                        )
                    } else {
                        Text(
                            buildAnnotatedString {
                                withStyle(style = SpanStyle(color = colorResource(R.color.Danger))) {
                                    append("${stringResource(R.string.draft_title)} ")
                                }
                                append(draft)
                            },
                            color = grey8,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyles.textForList,
                        )
                    }
                } else {
                    // Blinking "typing" label while the other user is typing
                    val infiniteTransition = rememberInfiniteTransition()
                    val alpha by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 0f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(700, easing = LinearEasing),
                            repeatMode = RepeatMode.Reverse
                        )
                    )
                    Text(
                        text = stringResource(R.string.typing),
                        color = grey8.copy(alpha = alpha),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.textForList
                    )
                }
            }
        }

        if (chat.new > 0) {
            NewMessagesBadge(Modifier, chat.new)
        }

    }
}



@Preview(showBackground = true)
@Composable
fun PreviewChatListItem() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (chat in Chat.mockObjects.take(5)) {
            ChatListItem(
                chat = chat,
                viewModel = ChatListViewModelMock(
                    typing = 4,
                    draft = if (chat.id == 3) "Draft message" else ""
                )
            )
        }
    }
}
