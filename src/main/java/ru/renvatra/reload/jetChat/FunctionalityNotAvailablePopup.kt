/*
 * Shows three Material 3 alert dialogs that stay on screen only while they are composed, so
 * callers hide one by dropping it from composition in their callbacks. Each sends the system
 * dismiss request to onDismiss, and only ConfirmPopup adds a separate onConfirm action.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.renvatra.reload.R

@Composable
fun FunctionalityNotAvailablePopup(onDismiss: () -> Unit) {
    // The back press, a tap outside and the CLOSE button all end in onDismiss, and both texts here
    // are fixed literals rather than string resources.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(text = "CLOSE") }
        },
        text = {
            Text(
                text = "Functionality not available",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    )
}

// Barebones implementation of popup
@Composable
fun Popup(
    title: String,
    onDismiss: () -> Unit,
) {
    // The title argument fills the text slot, not the dialog's title slot.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.confirm)) }
        },
        text = {
            Text(text = title, style = MaterialTheme.typography.bodyMedium)
        }
    )
}

// Barebones implementation of confirmation popup
@Composable
fun ConfirmPopup(
    title: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Yes calls only onConfirm and never onDismiss, so closing the dialog after confirmation is up
    // to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.yes)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.no)) }
        },
        text = {
            Text(text = title, style = MaterialTheme.typography.bodyMedium)
        }
    )
}
