/*
 * Shows a square test image on a blue full-screen box that responds to pinch zoom and drag. Scale
 * and offset live in remembered Compose state. The transformable gesture callback updates them and
 * the image's graphics layer reads them, so each gesture redraws the image with the new transform.
 */
package ru.renvatra.reload.photos

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource

import kotlin.math.max

import ru.renvatra.reload.R

@Composable
fun TransformableSample() {
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Zoom never goes below 1 and the offset never goes below zero on either axis
    val state = rememberTransformableState { zoomChange, offsetChange, rotationChange ->
        scale *= zoomChange
        // The clamp comes after the multiply, so a pinch that would shrink below 1 snaps back:
        // scale 1.2 with zoomChange 0.5 gives 0.6, which is stored as 1.
        scale = max(1f, scale)
        offset += offsetChange
        // Each axis is clamped on its own, so a drag past the origin on one axis stops at zero
        // while the other axis keeps moving.
        offset = Offset(max(0f, offset.x), max(0f, offset.y))
    }
    Box(
        Modifier
            // add transformable to listen to multitouch transformation events
            .transformable(state = state)
            .background(Color.Blue)
            .fillMaxSize()
    ) {
        Image(
            painter = painterResource(id = R.drawable.test_image),
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    translationX = offset.x,
                    translationY = offset.y,
                )
                .fillMaxWidth()
                .aspectRatio(1f)
        )
    }
}
