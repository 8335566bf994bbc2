/*
 * Renders one carousel cell: a 70dp circular avatar, an optional marker dot in its bottom-end
 * corner, and the nick below it on a single line. The whole column forwards taps to onClick. The
 * vip and isSympathy flags together decide whether the avatar is blurred, while isSympathy and
 * sympathy.new decide whether the marker appears.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import com.commit451.coiltransformations.BlurTransformation
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Sympathy
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.views.ProfileIcon

/**
 * The caller's modifier gets clickable appended, so any size or padding it carries applies to the
 * whole cell, text included.
 */
@Composable
fun SympathyCarouselItem(
        modifier: Modifier,
        sympathy: Sympathy,
        vip: Boolean,
        isSympathy: Boolean,
        onClick: () -> Unit) {
    Column(
            modifier = modifier.clickable(onClick = onClick),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The box is the same size as the icon, so BottomEnd places the dot at the avatar's corner
        // rather than at the column's edge.
        Box(
                modifier = Modifier
                        .size(70.dp),
                contentAlignment = Alignment.BottomEnd,
        ) {
            // The context is needed by both ImageRequest.Builder and BlurTransformation.
            val context = LocalContext.current
            // The transformation list is built with a possible null and then filtered, so
            // isSympathy=true with vip=false yields one blur, while any other combination yields
            // an empty list and an unaltered image.
            ProfileIcon(
                    modifier = Modifier
                            .size(70.dp)
                            .clip(CircleShape),
                    model = ImageRequest
                            .Builder(context)
                            .data(sympathy.avatar)
                            // blur the avatar of a sympathy for non-VIP users
                            .transformations(listOf(if (isSympathy && !vip) BlurTransformation(context, 4f, 4f) else null)
                                    .filterNotNull()),
                    contentDescription = "avatar",
            )
            // The dot ignores vip. The modifier order draws a white circle inset 4dp from the
            // corner, then a 15dp accent circle 1dp inside it, leaving a thin white ring.
            if (sympathy.new && isSympathy) {
                Box(
                        modifier = Modifier
                                .padding(4.dp)
                                .clip(CircleShape)
                                .background(Color.White)
                                .padding(1.dp)
                                .clip(CircleShape)
                                .background(colorResource(id = R.color.colorAccent))
                                .size(15.dp)
                )

            }
        }
        // This spacer has no size, and spacedBy(0.dp) adds no gap, so the nick sits directly under
        // the avatar.
        Spacer(Modifier)
        // With softWrap off and maxLines 1, a long nick stays on one line and ends in an ellipsis.
        Text(text = sympathy.nick,
                style = TextStyles.textForList,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1)
    }
}
