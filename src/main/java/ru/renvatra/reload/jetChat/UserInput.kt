/*
 * Renders the chat composer from ConversationViewModel. It reads the text, mode, gender,
 * attachment flag, selected panel and keyboard height from the view model, and writes every action
 * (typing, sending, gallery, emoji, gifts) back to it. The panel box under the input row opens
 * only when the bottom-container flag is set and the selector is not NONE, so the flag and
 * setInputSelector have to agree. Gifts come from giftsState, which GiftsPanel turns into a
 * spinner, an error with retry, or a grid.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import ru.renvatra.reload.R
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey6
import ru.renvatra.reload.ui.theme.secondary

/**
 * The fixed set shown in the emoji panel. A tap appends the emoji to the end of the current text,
 * not at the cursor.
 */
private val emojis = listOf(
    "😀", "😃", "😄", "😁", "😆", "😅", "😂", "🙂", "😉", "😊", "😇", "😍", "😘", "😗", "😚", "😋",
    "😛", "😜", "🤔", "😐", "😏", "😒", "🙄", "😔", "😢", "😭", "😡", "😱", "😳", "🤗", "😴", "😎",
    "👍", "👎", "👌", "👋", "🙏", "💪", "❤", "💔", "💋", "🌹", "🔥", "🎉", "⭐", "☕", "🍷", "🎁",
)

/**
 * The input row (gallery, emoji, gift, text, send) and, under it, the emoji or gift panel chosen
 * with setInputSelector. The text row shows only in modes that allow writing; the gift panel also
 * opens from the banner of the gift-only modes.
 */
@Composable
fun UserInput(
    viewModel: ConversationViewModel,
    modifier: Modifier = Modifier,
) {
    val text by viewModel.text.collectAsState()
    // These four values are Compose State read by delegation, not flows, so reading them during
    // composition is enough to recompose when they change.
    val sendButtonEnabled by viewModel.sendButtonEnabled
    val attachmentsAvailable by viewModel.attachmentsAvailable.collectAsState(false)
    // These initial values apply only until the flows emit. Until then the screen draws with mode
    // NORMAL and gender "M", and the gallery button stays hidden.
    val mode by viewModel.mode.collectAsState(ConversationMode.NORMAL)
    val gender by viewModel.gender.collectAsState("M")
    val currentInputSelector by viewModel.currentInputSelector
    val isBottomContainerPresented by viewModel.isBottomContainerPresented
    val keyboardHeight by viewModel.keyboardHeight
    // The controller can be null, and the safe calls below then skip hiding the keyboard.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The scope is tied to this composition, so a send still running is cancelled if UserInput
    // leaves the composition.
    val scope = rememberCoroutineScope()

    Column(modifier = modifier.fillMaxWidth()) {
        HorizontalDivider()
        if (mode.inputAvailable) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                if (attachmentsAvailable) {
                    IconButton(onClick = { viewModel.openGallery() }) {
                        Icon(Icons.Outlined.Image, contentDescription = stringResource(R.string.chat_gallery), tint = secondary)
                    }
                }
                // Hides the keyboard before selecting the panel. The panel is then sized to the
                // last keyboard height, so it takes the same space.
                IconButton(onClick = {
                    keyboardController?.hide()
                    viewModel.setInputSelector(InputSelector.EMOJI)
                }) {
                    Icon(Icons.Outlined.EmojiEmotions, contentDescription = stringResource(R.string.chat_emoji), tint = secondary)
                }
                IconButton(onClick = {
                    keyboardController?.hide()
                    viewModel.setInputSelector(InputSelector.GIFT)
                }) {
                    Icon(Icons.Outlined.CardGiftcard, contentDescription = stringResource(R.string.chat_gift), tint = secondary)
                }
                // Each edit writes straight to the view model's _text and reports typing,
                // deletions included.
                TextField(
                    value = text,
                    onValueChange = {
                        viewModel._text.value = it
                        viewModel.currentUserIsTyping()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .onFocusChanged {
                            // The keyboard replaces an open panel; the container closes when the
                            // keyboard shows (JetChatFragment's insets listener).
                            if (it.isFocused && currentInputSelector != InputSelector.NONE) {
                                viewModel.setInputSelector(InputSelector.NONE, changeBottomContainer = false)
                            }
                        },
                    placeholder = { Text(stringResource(R.string.chat_input_hint)) },
                    textStyle = TextStyles.textMessage,
                    maxLines = 5
                )
                // Needs both sendButtonEnabled and non-blank text, so text of only spaces keeps
                // the button disabled. sendButtonClick is a suspend function, which is why it is
                // launched in scope.
                IconButton(
                    onClick = { scope.launch { viewModel.sendButtonClick() } },
                    enabled = sendButtonEnabled && text.isNotBlank()
                ) {
                    Icon(Icons.Filled.Send, contentDescription = stringResource(R.string.chat_send), tint = secondary)
                }
            }
        }
        if (isBottomContainerPresented && currentInputSelector != InputSelector.NONE) {
            // The height is the last keyboard height in dp, or 260 dp when keyboardHeight is 0 or
            // less. For example, keyboardHeight 300 gives a 300 dp panel.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (keyboardHeight > 0) keyboardHeight.dp else 260.dp)
            ) {
                when (currentInputSelector) {
                    // Adaptive(44.dp) fits as many columns of at least 44 dp as the width allows.
                    // A 360 dp wide box gives 8 columns.
                    InputSelector.EMOJI -> LazyVerticalGrid(columns = GridCells.Adaptive(44.dp)) {
                        items(emojis) { emoji ->
                            Text(
                                text = emoji,
                                fontSize = 28.sp,
                                modifier = Modifier
                                    .clickable { viewModel._text.value = viewModel._text.value + emoji }
                                    .padding(6.dp)
                            )
                        }
                    }
                    InputSelector.GIFT -> GiftsPanel(viewModel, gender)
                    // The enclosing condition already excludes NONE, so this branch exists only to
                    // make the when exhaustive.
                    InputSelector.NONE -> {}
                }
            }
        }
    }
}

/**
 * Chooses the view from giftsState: null shows a spinner, Error shows the message with a retry
 * button, and Success shows a grid of gifts. The gender comes from the caller's collected flow, so
 * the list follows the conversation's gender.
 */
@Composable
private fun GiftsPanel(viewModel: ConversationViewModel, gender: String) {
    val giftsState by viewModel.giftsState.collectAsState()
    when (val state = giftsState) {
        null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = secondary)
        }
        is GiftsStatus.Error -> Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = state.error, color = grey6, style = TextStyles.textForList)
            // Retry only asks the view model to reload, and the panel redraws from whatever
            // giftsState becomes next.
            TextButton(onClick = { viewModel.refreshGifts() }) { Text(stringResource(R.string.chat_retry)) }
        }
        is GiftsStatus.Success -> LazyVerticalGrid(columns = GridCells.Adaptive(80.dp)) {
            // Only the gifts that giftsForGender returns for the current gender are listed.
            items(state.gifts.giftsForGender(gender)) { gift ->
                Column(
                    modifier = Modifier
                        .clickable {
                            // Sends first, then closes the panel. This call uses the default
                            // changeBottomContainer, unlike the focus handler above, which passes
                            // false.
                            viewModel.sendGift(gift)
                            viewModel.setInputSelector(InputSelector.NONE)
                        }
                        .padding(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AsyncImage(model = gift.img, contentDescription = null, modifier = Modifier.size(64.dp))
                    // The cost is shown as plain text with no formatting or currency.
                    Text(text = "${gift.cost}", color = grey6, style = TextStyles.timeMessage)
                }
            }
        }
    }
}
