/*
 * Compose helpers: a lifecycle observer that follows the current LifecycleOwner, and an
 * OutlinedTextField colour set built from the app's palette.
 */
package ru.renvatra.reload.utils.extensions

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import ru.renvatra.reload.ui.theme.danger
import ru.renvatra.reload.ui.theme.grey1
import ru.renvatra.reload.ui.theme.grey3
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.success

/**
 * Calls [onEvent] with each lifecycle event of the current lifecycle owner while in composition.
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Through the updated state, the observer always calls the newest lambda, so a new lambda on
    // recomposition does not re-register.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the owner: a new owner disposes the old observer and registers a fresh one, while
    // the same owner keeps one observer across recompositions.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }
        // A newly added observer is replayed the events up to the current state, so onEvent first
        // receives ON_CREATE, ON_START and so on as far as the owner has got.
        lifecycle.addObserver(observer)
        onDispose {
            // Runs when the composable leaves composition or the owner changes, so no observer
            // outlives it.
            lifecycle.removeObserver(observer)
        }
    }
}

/**
 * The app's text field colours: dark text on a white field, readable on dark and light screens.
 */
@Composable
fun OutlinedTextFieldDefaults.renvatraColors(): TextFieldColors = colors(
    focusedContainerColor = Color.White,
    unfocusedContainerColor = Color.White,
    disabledContainerColor = grey1,
    errorContainerColor = Color.White,
    focusedTextColor = Color.Black,
    unfocusedTextColor = Color.Black,
    cursorColor = Color.Black,
    focusedBorderColor = success,
    unfocusedBorderColor = grey3,
    errorBorderColor = danger,
    focusedLabelColor = grey8,
    unfocusedLabelColor = grey8,
    errorLabelColor = danger
)
