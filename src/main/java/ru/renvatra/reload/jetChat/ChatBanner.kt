/*
 * Draws the banner at the top of a chat for a given ConversationMode and holds Compose previews
 * for several modes. ChatBanner first resolves an optional title and an optional description from
 * string resources, using the nick as a format argument and the gender to pick a variant. It then
 * lays out one vertically scrolling column: the title, the avatar with an optional corner badge,
 * the styled description, and a mode-specific action button. Clicks are passed out through the
 * navigation lambdas the caller supplies. Apart from the remembered scroll position, the
 * composable keeps no state, so each recomposition derives the whole banner again from its
 * parameters.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R
import ru.renvatra.reload.jetChat.ConversationMode.*
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.views.ProfileAvatarImage

/**
 * The navigation lambdas default to no-ops, so a caller that leaves one out gets a button or
 * avatar that does nothing when tapped. modeMsg is read only for modes the description `when` does
 * not list. avatar goes only to ProfileAvatarImage, so it is ignored in inspection mode and for
 * BANNED and DELETED.
 */
@Composable
fun ChatBanner(
    nick: String,
    gender: String,
    mode: ConversationMode,
    modeMsg: String?,
    avatar: String,
    navigateToGifts: () -> Unit = {},
    navigateToPremium: () -> Unit = {},
    navigateToProfile: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Only MUTUAL_SYMPATHY and POPULAR get a heading; a null here makes the `let` below skip the
    // title Text completely.
    val modeTitle = when (mode) {
        MUTUAL_SYMPATHY -> stringResource(R.string.mode_mutual_sympathy_title)
        POPULAR -> stringResource(R.string.mode_popular_title)
        else -> null
    }
    // Gender is compared exactly against "M", so any other value, such as "m", "F" or an empty
    // string, gets the female wording. Listed modes always give a non-null string, while the else
    // branch passes modeMsg through unchanged, so a null modeMsg hides the description.
    val modeDescription = when (mode) {
        MUTUAL_SYMPATHY -> if (gender == "M") {
            stringResource(R.string.mode_mutual_sympathy_description_m, nick)
        } else {
            stringResource(R.string.mode_mutual_sympathy_description_f, nick)
        }

        POPULAR ->
            if (gender == "M") {
                stringResource(R.string.mode_popular_description_m, nick)
            } else {
                stringResource(R.string.mode_popular_description_f, nick)
            }

        GIFT -> stringResource(R.string.mode_gift_description, nick)
        BLOCKED -> stringResource(R.string.mode_blocked_description, nick)
        BANNED -> stringResource(R.string.mode_banned_description, nick)
        DELETED -> stringResource(R.string.mode_deleted_description, nick)
        FILTER -> if (gender == "M") {
            stringResource(R.string.mode_requirements_description_m, nick)
        } else {
            stringResource(R.string.mode_requirements_description_f, nick)
        }

        LIMIT, LIMIT_VIP -> stringResource(R.string.mode_limit_description, nick)
        WANT_TALK -> stringResource(R.string.mode_want_talk_description, nick)
        else -> modeMsg
    }
    Box(modifier = modifier) {
        // BiasAlignment(0f, -0.4f) centres the column horizontally and puts its top at 30% of the
        // free vertical space. For example, a 300dp column in the 500dp preview box sits (500 −
        // 300) × 0.3 = 60dp from the top. reverseScrolling makes scroll value 0 the bottom end, so
        // content that overflows first shows the description and button. The padding comes after
        // verticalScroll, so it scrolls together with the content.
        Column(
            Modifier
                .align(BiasAlignment(0f, -0.4f))
                .verticalScroll(rememberScrollState(), reverseScrolling = true)
                .padding(top = 66.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            modeTitle?.let {
                Text(
                    text = it,
                    style = TextStyles.chatBannerTitle,
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 14.dp)
                )
            }
            // The badge Image is drawn after the avatar in the same Box, so it paints on top of
            // it. Its negative offsets push it up and left, past the avatar's top-left corner.
            Box {
                if (mode != BANNED && mode != DELETED) {
                    // Tooling and previews set LocalInspectionMode, and in that case a bundled
                    // drawable takes the place of ProfileAvatarImage, so previews show a picture
                    // without loading the avatar string.
                    if (LocalInspectionMode.current) {
                        Image(
                            painter = painterResource(id = R.drawable.test_image),
                            contentDescription = "",
                            modifier = Modifier
                                .size(180.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(onClick = navigateToProfile)
                        )
                    } else {

                        // The 8dp rounded clip and the 180dp size match the preview branch, so
                        // both branches take up the same square. A tap calls navigateToProfile.
                        ProfileAvatarImage(
                            Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .size(180.dp),
                            avatar,
                            contentDescription = "$nick's avatar",
                            placeholder = painterResource(R.drawable.avatar_placeholder),
                            onClick = navigateToProfile
                        )
                    }
                    when {
                        // This `when` has no else branch, so every mode except these two shows the
                        // avatar with no badge.
                        mode == MUTUAL_SYMPATHY -> {
                            Image(
                                painter = painterResource(id = R.drawable.chat_banner_mutual_sympathy),
                                contentDescription = "",
                                modifier = Modifier
                                    .offset(
                                        x = (-34).dp,
                                        y = (-17).dp
                                    )
                            )
                        }

                        // The offsets differ slightly from the mutual-sympathy badge, so each
                        // image keeps its own placement relative to the avatar corner.
                        mode == POPULAR -> {
                            Image(
                                painter = painterResource(id = R.drawable.chat_banner_popular),
                                contentDescription = "",
                                modifier = Modifier
                                    .offset(
                                        x = (-33).dp,
                                        y = (-24).dp
                                    )
                            )
                        }
                    }
                } else {
                    // BANNED and DELETED show this fixed icon at the avatar's size instead of the
                    // avatar, and it has no click handler, so there is no way through to the
                    // profile.
                    Image(
                        painter = painterResource(id = R.drawable.ic_account_deleted),
                        contentDescription = "",
                        modifier = Modifier.size(180.dp)
                    )
                }
            }
            // MUTUAL_SYMPATHY and WANT_TALK put the text in a rounded pale-yellow card. The outer
            // 24dp padding is applied before the background, so the card is inset from the edges,
            // and the inner 12dp/11dp padding spaces the text inside the card. POPULAR uses the
            // plain body style, and every other mode uses the button text style.
            modeDescription?.let {
                when (mode) {
                    MUTUAL_SYMPATHY -> {
                        Text(
                            text = it,
                            style = TextStyles.chatBannerBody,
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFFFEAB1))
                                .padding(start = 12.dp, end = 12.dp, top = 11.dp, bottom = 11.dp)
                        )
                    }

                    POPULAR -> {
                        Text(
                            text = it,
                            style = TextStyles.chatBannerBody,
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                        )
                    }

                    WANT_TALK -> {
                        Text(

                            text = it,
                            style = TextStyles.chatBannerBody,
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFFFEAB1))
                                .padding(start = 12.dp, end = 12.dp, top = 11.dp, bottom = 11.dp)
                        )
                    }

                    else -> {
                        Text(
                            text = it,
                            style = TextStyles.chatBannerButton,
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                        )
                    }
                }
            }
            // LIMIT_VIP shares LIMIT's description but is not listed here, so it shows no "write
            // anyway" button. POPULAR and LIMIT lead to premium, GIFT and FILTER lead to gifts,
            // and all other modes show no action.
            when (mode) {
                POPULAR, LIMIT -> {
                    ChatGreenButton(
                        stringResource(R.string.write_anyway),
                        navigateToPremium
                    )
                }

                GIFT,
                FILTER
                -> {
                    ChatBannerButton(navigateToGifts) {
                        Text(text = stringResource(R.string.send_gift))
                    }
                }

                else -> {}
            }
        }
        // This hint is a child of the outer Box, not of the scrolling Column, so it stays pinned
        // at the bottom while the column scrolls above it.
        if (mode == BANNED)
            ChatHintText(
                modifier = Modifier.align(Alignment.BottomCenter),
                text = stringResource(R.string.mode_banned_description)
            )
    }
}

/**
 * Every preview uses the light theme (false), the female wording, a null modeMsg and a fixed 500dp
 * height, so only the mode changes between them. Inside each body, `mode = X` refers to the enum
 * entry and not to the preview function of the same name.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun GIFT() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = GIFT,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * Shows the deleted-account icon together with the bottom-pinned hint, the only mode that draws
 * both.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun BANNED() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = BANNED,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * FILTER takes the gender-specific requirements text together with the send-gift button.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun FILTER() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = FILTER,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * WANT_TALK shows its description in the yellow card with no action button.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun WANT_TALK() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = WANT_TALK,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

@Preview(device = "id:pixel_4")
@Composable
private fun LIMIT() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = LIMIT,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * Compare with the LIMIT preview: the description is the same, but no button is drawn.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun LIMIT_VIP() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = LIMIT_VIP,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * The only preview that shows the title, the badge and the yellow card all at once.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun MUTUAL_SYMPATHY() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = MUTUAL_SYMPATHY,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * Shows the title, the popular badge, the plain description and the green premium button.
 */
@Preview(device = "id:pixel_4")
@Composable
private fun POPULAR() {
    RenvatraTheme(false) {
        ChatBanner(
            nick = "Anna",
            gender = "F",
            mode = POPULAR,
            modeMsg = null,
            avatar = "",
            modifier = Modifier.height(500.dp)
        )
    }
}

/**
 * Declared as a top-level compile-time constant, so the compiler inlines its value at each place
 * that uses it.
 */
const val LOCALE = "ru"
