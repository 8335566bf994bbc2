/*
 * Defines the banner's close icon and a set of sample banner renders built from fixed data. From
 * lambda_2 to lambda_8, each even-numbered field calls SympathyBanner with one banner variant. The
 * odd field that follows it places that content in a white Surface that fills the available size.
 * The three photo-containing variants share an identical sample MatchProfile, so they differ only
 * in the wrapper type passed to SympathyBanner.
 */
package ru.renvatra.reload.profile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import ru.renvatra.reload.R
import ru.renvatra.reload.ui.theme.grey5

// Close icon of the banner and preview content for each banner type.
@Suppress("ClassName")
object `ComposableSingletons$SympathyBannerKt` {
    /**
     * Draws the cross drawable tinted with grey5. The content description gives screen readers a
     * label, since the icon has no visible text.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
                painter = painterResource(id = R.drawable.btn_gray_cross),
                contentDescription = "close",
                tint = grey5
        )
    }
    /**
     * Match variant, built from a sample MatchProfile given four positional arguments.
     */
    internal val lambda_2: @Composable () -> Unit = {
        SympathyBanner(SympathyBannerType.PhotoContaining.Match(SympathyResponse.MatchProfile(
                0,
                "Светлана",
                'F',
                ""
        )))
    }
    /**
     * The Surface reads lambda_2 only when this block runs, so the order of the field declarations
     * does not affect initialization. The white full-size background gives the banner a fixed
     * backdrop.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
                content = lambda_2
        )
    }
    /**
     * Limit variant with the same sample profile as the Match render.
     */
    internal val lambda_4: @Composable () -> Unit = {
        SympathyBanner(SympathyBannerType.PhotoContaining.Limit(SympathyResponse.MatchProfile(
                0,
                "Светлана",
                'F',
                ""
        )))
    }
    internal val lambda_5: @Composable () -> Unit = {
        Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
                content = lambda_4
        )
    }
    /**
     * AbsLimit variant, again with the same sample profile.
     */
    internal val lambda_6: @Composable () -> Unit = {
        SympathyBanner(SympathyBannerType.PhotoContaining.AbsLimit(SympathyResponse.MatchProfile(
                0,
                "Светлана",
                'F',
                ""
        )))
    }
    internal val lambda_7: @Composable () -> Unit = {
        Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
                content = lambda_6
        )
    }
    /**
     * PhotoRequired is passed as a value with no profile attached, unlike the PhotoContaining
     * variants.
     */
    internal val lambda_8: @Composable () -> Unit = {
        SympathyBanner(SympathyBannerType.PhotoRequired)
    }
    internal val lambda_9: @Composable () -> Unit = {
        Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
                content = lambda_8
        )
    }
}
