/*
 * Draws a white sympathy banner whose image, texts and buttons are chosen by the
 * SympathyBannerType variant: Match, Limit or AbsLimit, which carry a profile under
 * PhotoContaining, or PhotoRequired, which carries none. SympathyBanner does no navigation itself
 * and only invokes the callbacks the caller passes in. Four private previews render one variant
 * each inside RenvatraTheme(false). In inspection mode a bundled test image stands in for the
 * profile avatar.
 */
package ru.renvatra.reload.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey1
import ru.renvatra.reload.ui.theme.grey2
import ru.renvatra.reload.ui.theme.grey5
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.views.ProfileAvatarImage

/**
 * Every callback defaults to a no-op so that previews can pass only the type. The modifier reaches
 * only the outer Box.
 */
@Composable
fun SympathyBanner(
    type: SympathyBannerType,
    navigateToChat: (Int) -> Unit = {},
    navigateToPremium: () -> Unit = {},
    addPhoto: () -> Unit = {},
    close: () -> Unit = {},
    modifier: Modifier = Modifier,
) {

    // Screen height drives the vertical lift; a screenHeightDp of 800 gives 800 * 0.05 = 40, so
    // the column moves up by 40dp.
    val configuration = LocalConfiguration.current
    // BottomCenter applies to children that set no alignment of their own, which places the close
    // IconButton at the bottom; the content Column overrides this with align(Center).
    Box(
        modifier = modifier.background(Color.White) ,
        contentAlignment = Alignment.BottomCenter
    ) {
        // Content is lifted above the center by 5% of the screen height
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(
                    y = (-configuration.screenHeightDp * 0.05).dp
                ), verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // TopStart anchors the Match badge at the photo's top-left corner, so its negative
            // offset pushes it out above and to the left of the picture.
            Box(
                contentAlignment = Alignment.TopStart
            ) {


                // PhotoRequired has no profile, so it shows the fixed no-photo drawable instead of
                // an avatar.
                if (type == SympathyBannerType.PhotoRequired) {
                    Image(
                        painterResource(R.drawable.ic_no_photo), "no photo",
                        modifier = Modifier.size(180.dp)
                    )
                } else {
                    // Previews always take this branch and never reach ProfileAvatarImage.
                    if (LocalInspectionMode.current) {
                        Image(
                            painterResource( R.drawable.test_image), "",
                            modifier = Modifier
                                .size(180.dp)
                                .clip(RoundedCornerShape(8.dp))
                        )
                    }
                    else {
                        // The is check smart-casts type so that its profile can be read.
                        if (type is SympathyBannerType.PhotoContaining) {
                            // Clipping comes before sizing, so the 8dp corners are cut from the
                            // 180dp avatar; the content description is built from the nick.
                            ProfileAvatarImage(
                                Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .size(180.dp),
                                type.profile.avatar,
                                type.profile.nick + "'s avatar",
                                painterResource(R.drawable.avatar_placeholder)
                            )
                        }

                    }
                    // The badge is declared after the photo, so it draws on top of it.
                    if (type is SympathyBannerType.PhotoContaining.Match) {
                        Image(
                            painterResource(R.drawable.chat_banner_mutual_sympathy), "",
                            modifier = Modifier
                                .offset(
                                    x = (-34).dp,
                                    y = (-17).dp
                                )
                        )
                    }
                }
            }
            // Only Match gets a title line above the description.
            if (type is SympathyBannerType.PhotoContaining.Match)
                Text(
                    stringResource(R.string.sympathy_status_mutual),
                    modifier = Modifier.padding(horizontal = 24.dp), style = TextStyles.chatBannerTitle
                )
            // This when is an expression with no else branch, so it compiles only while it covers
            // every subtype; a new SympathyBannerType variant must be handled here. A gender of
            // 'M' picks the male wording, and any other character, 'F' included, picks the female
            // one; the nick fills the string's placeholder.
            val text = when (type) {
                is SympathyBannerType.PhotoContaining.Match ->
                    stringResource(
                        if (type.profile.gender == 'M')
                            R.string.sympathy_status_mutual_description_m
                        else
                            R.string.sympathy_status_mutual_description_f,
                        type.profile.nick
                    )
                is SympathyBannerType.PhotoContaining.Limit,
                is SympathyBannerType.PhotoContaining.AbsLimit ->
                    stringResource(R.string.can_not_send_sympathies)
                is SympathyBannerType.PhotoRequired ->
                    stringResource(R.string.sympathy_status_no_photo)
            }

            Text(
                text, modifier = Modifier.padding(horizontal = 24.dp), style = TextStyles.chatBannerButton
            )
            // The action buttons stack with 9dp between them.
            Column (
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The first Match button passes the matched profile's id to navigateToChat, and
                // the second only closes the banner.
                if (type is SympathyBannerType.PhotoContaining.Match) {
                    BannerButton(
                        stringResource(R.string.write_message)
                    ) { navigateToChat(type.profile.id) }
                    BannerButton(
                        stringResource(R.string.write_later),
                        textColor = grey8,
                        backgroundColor = grey2,
                        onClick = close
                    )
                } else if (type is SympathyBannerType.PhotoContaining.Limit) {
                    BannerButton(
                        stringResource(R.string.send_anyway),
                        onClick = navigateToPremium
                    )
                } else {
                    // AbsLimit reaches this else branch but fails this check, so it shows no
                    // action buttons and can only be left through the cross below.
                    if (type is SympathyBannerType.PhotoRequired) {
                        BannerButton(
                            stringResource(R.string.add_photo),
                            textColor = Color.White,
                            backgroundColor = success,
                            onClick = addPhoto
                        )
                        BannerButton(
                            stringResource(R.string.not_now),
                            textColor = grey8,
                            backgroundColor = grey2,
                            onClick = close
                        )
                    }
                }
            }
        }
        // Only the two limit variants get the round close cross; Match and PhotoRequired close
        // through their own buttons.
        if (
            type is SympathyBannerType.PhotoContaining.Limit
            || type is SympathyBannerType.PhotoContaining.AbsLimit
        )
            // Padding comes first, so the grey circle is exactly 48dp and sits 26dp above the
            // Box's bottom edge.
            IconButton(close, Modifier
                .padding(bottom = 26.dp)
                .background(grey1, CircleShape)
                .size(48.dp)) {
                Icon(
                    painter = painterResource(id = R.drawable.btn_gray_cross),
                    contentDescription = "close",
                    tint = grey5
                )
            }
    }

}

/**
 * The gender is 'F', so this preview shows the female mutual-sympathy description.
 */
@Preview(showBackground = false)
@Composable
private fun MATCH() {
    RenvatraTheme(false) {
        // The arguments are id, nick, gender and avatar in that order; the avatar is never shown
        // here because inspection mode swaps in test_image.
        SympathyBanner(
            SympathyBannerType.PhotoContaining.Match(
                SympathyResponse.MatchProfile(
                    0,
                    "Светлана",
                    'F',
                    ""
                )
            )
        )
    }
}

/**
 * Renders the premium button together with the bottom close cross.
 */
@Preview(showBackground = false)
@Composable
private fun LIMIT()  {
    RenvatraTheme(false) {
        SympathyBanner(
            SympathyBannerType.PhotoContaining.Limit(
                SympathyResponse.MatchProfile(
                    0,
                    "Светлана",
                    'F',
                    ""
                )
            )
        )
    }
}

/**
 * Renders only the image, the limit text and the close cross, with no action buttons.
 */
@Preview(showBackground = false)
@Composable
private fun ABS_LIMIT()  {
    RenvatraTheme(false) {
        SympathyBanner(
            SympathyBannerType.PhotoContaining.AbsLimit(
                SympathyResponse.MatchProfile(
                    0,
                    "Светлана",
                    'F',
                    ""
                )
            )
        )
    }
}

/**
 * PhotoRequired is passed without a profile, and the callbacks keep their no-op defaults.
 */
@Preview(showBackground = false)
@Composable
private fun PHOTO_REQUIRED() {
    RenvatraTheme(false) {
        SympathyBanner(
            SympathyBannerType.PhotoRequired
        )
    }
}
