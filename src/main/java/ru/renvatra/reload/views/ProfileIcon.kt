/*
 * Loads an image from a caller-supplied Coil request builder through the app-wide image loader and
 * shows a grey shimmer over the caller's modifier until loading succeeds.
 */
package ru.renvatra.reload.views

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import ru.renvatra.reload.App
import ru.renvatra.reload.ui.theme.grey3

@Composable
fun ProfileIcon(modifier: Modifier = Modifier, model: ImageRequest.Builder, contentDescription: String?) {
    // Crossfade and Size.ORIGINAL are applied after the caller's settings, so they win over any
    // the caller set; ORIGINAL decodes at full pixel size, not the layout size.
    val request = model
        .crossfade(true)
        .size(Size.ORIGINAL)
        .build()
    val imageLoader = App.getInstance().imageLoader
    val painter = rememberAsyncImagePainter(request, imageLoader)
    // Shimmer stays visible until the image has loaded successfully
    val showPlaceholder by remember(painter) {
        // Error and Empty states also keep the shimmer, so a failed load shimmers on;
        // derivedStateOf recomposes only when this boolean flips.
        derivedStateOf { painter.state !is AsyncImagePainter.State.Success }
    }
    Image(
        modifier = modifier
            .placeholder(showPlaceholder, color = grey3, highlight = PlaceholderHighlight.shimmer(Color.White)),
        painter = painter,
        contentDescription = contentDescription,
    )
}
