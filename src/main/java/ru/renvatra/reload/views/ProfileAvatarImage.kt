package ru.renvatra.reload.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.Transformation
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import ru.renvatra.reload.App
import ru.renvatra.reload.ui.theme.grey3

@Composable
fun ProfileAvatarImage(
    modifier: Modifier = Modifier,
    url: String?,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    transformation: Transformation? = null,
    onClick: (() -> Unit)? = null,
) {
    // A null transformation becomes an empty list, so no transformation is applied. The request is
    // rebuilt on every recomposition.
    val request = ImageRequest.Builder(LocalContext.current)
        .transformations(listOfNotNull(transformation))
        .data(url)
        .crossfade(true)
        .build()
    // The app-wide loader is used so these images share its caches with other image views.
    val imageLoader = App.getInstance().imageLoader
    val painter = rememberAsyncImagePainter(request, imageLoader, placeholder)
    // Shimmer stays visible until the image has loaded successfully
    val showPlaceholder by remember(painter) {
        // Error and Empty also count as not loaded, so a failed load keeps the shimmer on
        // indefinitely.
        derivedStateOf { painter.state !is AsyncImagePainter.State.Success }
    }
    // The shimmer follows the caller's modifier, so it covers the caller-sized area. Without
    // onClick there is no clickable: a disabled one would still swallow the taps meant for a
    // clickable parent (the chat's top bar).
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier.then(
            Modifier.placeholder(showPlaceholder, color = grey3, highlight = PlaceholderHighlight.shimmer(Color.White))
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
        ),
        contentScale = ContentScale.Crop,
    )
}
