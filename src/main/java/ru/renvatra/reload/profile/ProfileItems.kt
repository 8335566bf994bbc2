/*
 * Builds the pieces of the profile screen: a title composable, lazy-list content for the loading,
 * loaded and error states, and a shared button style. loadingItems and profileItems are not
 * composables but LazyListScope lambdas; a caller hands them to a lazy list, which composes each
 * item only as it scrolls into view. profileItems reads the view model's paging flags and the
 * screen state's report and block progress. It only ever sets its two popup flags to true, leaving
 * the popups to whoever observes them.
 */
package ru.renvatra.reload.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import ru.renvatra.reload.R
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.danger
import ru.renvatra.reload.ui.theme.grey3
import ru.renvatra.reload.ui.theme.grey9
import ru.renvatra.reload.ui.theme.secondary
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.views.ProfileAvatarImage

/**
 * Title of the profile screen's top bar: "nick, age" once the profile has loaded.
 */
@Composable
fun profileTitle(state: State<ProfileState>) {
    // Reading state.value subscribes the title, so it shows an empty string while loading or on
    // error and fills in once the status becomes Success.
    val profileStatus = state.value.profileStatus
    Text(
        if (profileStatus is ProfileStatus.Success) profileStatus.profile.title else "",
        style = TextStyles.titleBlock,
        color = grey9,
    )
}

/**
 * Shimmer rows shown while the profile loads: the photo, then the parameter rows.
 */
val loadingItems: LazyListScope.() -> Unit = {
    item {
        // This square shimmer block matches the loaded photo, which is also drawn at aspect ratio
        // 1.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .placeholder(
                    visible = true,
                    color = grey3,
                    highlight = PlaceholderHighlight.shimmer(highlightColor = Color.White),
                )
        )
    }
    items(6) {
        // The screen always shows six placeholder rows, whatever the profile will turn out to
        // hold.
        ProfileParameterPlaceholder()
    }
}

/**
 * The loaded profile: photo, paging arrows (multi-profile), actions (write, sympathy, gift,
 * report, block) and the profile's texts and parameter groups. Own profiles get no actions.
 */
fun profileItems(
    viewModel: ProfileViewModel,
    profile: Profile,
    profileStatus: ProfileStatus.Success,
    navigateToPhotos: () -> Unit,
    navigateToConversation: (Int) -> Unit,
    state: State<ProfileState>,
    reportPopupShown: MutableState<Boolean>,
    blockPopupShown: MutableState<Boolean>,
): LazyListScope.() -> Unit = {
    item {
        // The photo flagged main comes first, with the first photo as a fallback; for example,
        // three photos with none flagged show the first one. Only an empty list reaches the
        // no-photo image.
        val photo = profile.photos.firstOrNull { it.main } ?: profile.photos.firstOrNull()
        if (photo != null) {
            ProfileAvatarImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                url = photo.big,
                contentDescription = profile.nick + "'s avatar",
                onClick = navigateToPhotos
            )
        } else {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Image(painterResource(R.drawable.ic_no_photo), "no photo", modifier = Modifier.size(180.dp))
            }
        }
    }
    if (viewModel.shouldShowBackArrow || viewModel.shouldShowForwardArrow) item {
        // The arrow row is added only when at least one arrow applies.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A hidden arrow stays in the layout at zero alpha with its click disabled, so the
            // visible arrow keeps its own side of the SpaceBetween row.
            Image(
                painter = painterResource(id = R.drawable.keyboard_arrow_left_outline),
                contentDescription = stringResource(R.string.profile_previous),
                modifier = Modifier
                    .alpha(if (viewModel.shouldShowBackArrow) 1f else 0f)
                    .size(52.dp)
                    .clickable(enabled = viewModel.shouldShowBackArrow) { viewModel.toPreviousProfile() }
            )
            Image(
                painter = painterResource(id = R.drawable.keyboard_arrow_right_outline),
                contentDescription = stringResource(R.string.profile_next),
                modifier = Modifier
                    .alpha(if (viewModel.shouldShowForwardArrow) 1f else 0f)
                    .size(52.dp)
                    .clickable(enabled = viewModel.shouldShowForwardArrow) { viewModel.toNextProfile() }
            )
        }
    }
    if (!profileStatus.isMine) {
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The loaded profile's own id is handed to the caller's conversation navigation.
                ProfileButton(stringResource(R.string.write_message), secondary, Modifier.weight(1f)) {
                    navigateToConversation(profile.id)
                }
                // The label switches to the "sent" text once voteStatus is YES, while whether the
                // button is enabled depends separately on voteStatus.canVote.
                ProfileButton(
                    stringResource(if (profile.voteStatus == VoteStatus.YES) R.string.profile_sympathy_sent else R.string.profile_sympathy),
                    success,
                    Modifier.weight(1f),
                    enabled = profile.voteStatus.canVote
                ) {
                    viewModel.sendLike()
                }
                // The gift button appears only when the view model allows it. The buttons in the
                // row share its width equally by weight, whether there are two or three.
                if (viewModel.showGift) ProfileButton(stringResource(R.string.profile_gift), secondary, Modifier.weight(1f)) {
                    viewModel.sendGiftFromProfile()
                }
            }
        }
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Report is disabled once the profile is reported or while a report is loading.
                // The click only sets reportPopupShown to true; sending is left to whoever shows
                // that popup.
                ProfileButton(
                    stringResource(if (profile.reported) R.string.profile_reported else R.string.profile_report),
                    danger,
                    Modifier.weight(1f),
                    enabled = !profile.reported && !state.value.reportLoading
                ) {
                    reportPopupShown.value = true
                }
                // Unlike report, block stays enabled after blocking so the same button can
                // unblock; it is disabled only while a block request is loading.
                ProfileButton(
                    stringResource(if (profile.blocked) R.string.profile_unblock else R.string.profile_block),
                    danger,
                    Modifier.weight(1f),
                    enabled = !state.value.blockLoading
                ) {
                    blockPopupShown.value = true
                }
            }
        }
    }
    if (profile.text.isNotBlank()) item {
        // A text that is empty or only whitespace leaves out the about row.
        ProfileParameter(stringResource(R.string.profile_about), profile.text)
    }
    item {
        // The non-blank look-for parts are joined with a newline; for example, name "Woman" and a
        // blank text give just "Woman". With both parts blank, the row is still added with an
        // empty value.
        ProfileParameter(stringResource(R.string.profile_look_for), listOf(profile.lookForName, profile.lookForText).filter { it.isNotBlank() }.joinToString("\n"))
    }
    listOfNotNull(profile.props.main, profile.props.status, profile.props.appearance).forEach { group ->
        item {
            // Groups come in the order main, status, appearance, with null groups dropped by
            // listOfNotNull. Each group gets a title item followed by one item per detail.
            Text(group.title, modifier = Modifier.padding(horizontal = 16.dp), style = TextStyles.titleBlock, color = grey9)
        }
        items(group.props) { detail ->
            ProfileParameter(detail.title, detail.value)
        }
    }
}

/**
 * The error page of the profile screen, with a retry that requests the profile again.
 */
@Composable
fun AnimatedVisibilityScope.profileErrorContent(
    innerPadding: PaddingValues,
    profileStatus: ProfileStatus.Error,
    viewModel: ProfileViewModel
) {
    ProfileErrorPlaceholder(
        modifier = Modifier
            .padding(innerPadding)
            .padding(top = 75.dp),
        error = profileStatus.error
    ) {
        // Retry reuses requestProfile, the same call the fragments make on first load.
        viewModel.requestProfile()
    }
}

@Composable
private fun ProfileButton(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The caller's modifier (carrying its weight) is clipped to rounded corners. Content is white
    // over the given container color, with tighter padding than the default.
    Button(
        onClick = onClick,
        modifier = modifier.clip(RoundedCornerShape(8.dp)),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White),
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp)
    ) {
        Text(text, style = TextStyles.chatBannerButton)
    }
}
