/*
 * Shows a centered error state for the profile screen: an icon, a message and a retry button that
 * calls onClick. Two overloads share the same column layout. One takes a ready message string. The
 * other takes an ErrorModel and picks both the picture and the text from it. Two previews render
 * each overload inside RenvatraTheme.
 */
package ru.renvatra.reload.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Error
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renvatra.reload.R
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.grey7

@Composable
fun ProfileErrorPlaceholder(
    modifier: Modifier = Modifier,
    message: String,
    onClick: () -> Unit
) {
    // The caller's modifier is chained after the built-in full width and 70 dp side padding, so it
    // adds to them rather than replacing them. spacedBy with CenterVertically keeps 30 dp gaps and
    // centers the group when the column is taller than its content.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 70.dp).then(modifier),
        verticalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Outlined.Error,
            contentDescription = null,
            modifier = Modifier.size(120.dp),
            tint = Color.Gray
        )
        Text(message, style = TextStyle(color = grey7, fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center, lineHeight = 16.sp))
        // The button only forwards to onClick, so whatever retrying means is decided by the
        // caller.
        Button(onClick) { Text("Повторить") }
    }
}

@Composable
fun ProfileErrorPlaceholder(
    modifier: Modifier = Modifier,
    error: ErrorModel,
    onClick: () -> Unit
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 70.dp).then(modifier),
        verticalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A ServiceUnavailable error shows the in-development drawable, and every other error gets
        // the gray error icon. Both are 64 dp, smaller than the 120 dp icon of the string
        // overload.
        if (error is ErrorModel.Http.ServiceUnavailable) {
            Image(
                painterResource(R.drawable.ic_in_development),
                null,
                modifier = Modifier.size(64.dp)
            )
        } else Icon(
            Icons.Outlined.Error,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = Color.Gray
        )
        // When the error carries no message, the text falls back to the error_connection string
        // resource, so a null message still shows localized text.
        Text(
            error.message ?: stringResource(R.string.error_connection),
            style = TextStyle(
                color = grey7,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            ),
        )
            Button(onClick) { Text("Повторить") }
    }
}

@Preview(showSystemUi = false, showBackground = true, backgroundColor = 0xFFFFFF)
@Composable
private fun Preview() {
    RenvatraTheme {
        // Previews the string overload with an empty retry lambda.
        ProfileErrorPlaceholder(message = "Оу, где-то произошли проблемы, мы не можем показать данные.") {}
    }
}

@Preview(showSystemUi = false, showBackground = true, backgroundColor = 0xFFFFFF)
@Composable
private fun PreviewError() {
    RenvatraTheme {
        // A Custom error with code 500 is not ServiceUnavailable, so this preview takes the
        // gray-icon branch and shows the message it was given.
        ProfileErrorPlaceholder(error = ErrorModel.Http.Custom(500, "Оу, где-то произошли проблемы, мы не можем показать данные.")) {}
    }
}
