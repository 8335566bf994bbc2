/*
 * Draws a password input with a show/hide toggle and, below it, a strength bar and a hint line,
 * all driven by a progress value the caller passes in. The caller owns the text and visibility
 * state and gets edits and toggle taps back through callbacks. The caller may compute progress
 * with passwordStrength, which returns one of six fixed steps. The two convert functions map a
 * step to a message and a bar colour by exact match, so any other value gives an empty message and
 * a transparent bar.
 */
package ru.renvatra.reload.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.renvatra.reload.ui.theme.blueMiddle
import ru.renvatra.reload.ui.theme.danger
import ru.renvatra.reload.ui.theme.grey6
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.ui.theme.warning
import ru.renvatra.reload.ui.theme.warning3
import ru.renvatra.reload.utils.extensions.renvatraColors

/**
 * Holds no state of its own: each edit goes to onTextChanged, and a tap on the eye icon only calls
 * onVisibilityChange. The caller must flip showPassword before the masking and the icon change.
 */
@Composable
fun PasswordTextField(
    text: String,
    showPassword: Boolean = false,
    modifier: Modifier = Modifier,
    progress: Float = 0f,
    labelText: String = "",
    hasError: Boolean = false,
    onVisibilityChange: () -> Unit,
    onTextChanged: (String) -> Unit
) {
    // Slides the bar over 1000 ms from the previous progress to the new one, for example from 0.4
    // to 0.6. The bar colour below uses the raw progress, so the colour jumps at once while the
    // length animates.
    val progressAnimation by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(
            durationMillis = 1000,
            easing = FastOutSlowInEasing
        )
    )
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OutlinedTextField(
            value = text,
            onValueChange = { password: String -> onTextChanged(password) },
            modifier = Modifier.fillMaxWidth(),
            readOnly = false,
            label = { Text(labelText) },
            isError = hasError,
            visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = onVisibilityChange) {
                    Icon(
                        imageVector = if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = if (showPassword) "Hide password" else "Show password",
                    )
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.renvatraColors(),
        )
        // The bar shows only for progress above 0.05 and at most 1.0, with non-blank text. The
        // default progress of 0 keeps it hidden, and every step from passwordStrength passes the
        // range check.
        AnimatedVisibility(
            visible = progress > 0.05f && progress <= 1.0f && text.isNotBlank()
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(4.dp))
                LinearProgressIndicator(
                    progress = progressAnimation,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .padding(2.dp),
                    color = convertProgressToColor(progress)
                )
            }
        }
        // The message shows for any non-blank text, even while the bar is hidden. For a progress
        // outside the six steps it renders an empty string, but the 4 dp spacer still takes space.
        AnimatedVisibility(
            visible = text.isNotBlank()
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    modifier = Modifier
                        .semantics(mergeDescendants = false, {
                            // Gives the message a fixed content description that stays the same
                            // whatever message text is shown.
                            contentDescription = "StrengthPasswordMessage"
                        })
                        .padding(horizontal = 16.dp),
                    text = convertProgressToMessage(
                        progress = progress
                    ),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        color = grey6,
                        fontSize = 12.sp
                    )
                )
            }
        }
    }
}


/**
 * The strength step of a password, checked in the order of the messages below: 0.1 has spaces,
 * 0.2 is shorter than 10 characters, 0.4 lacks a letter or a digit, 0.6 lacks an uppercase or a
 * lowercase letter, 0.8 lacks a special symbol, 1.0 passes every rule.
 */
fun passwordStrength(password: String): Float = when {
    // The order of the branches matters, because the first failing rule wins. "my pass" gives 0.1
    // despite also being short. "abc" gives 0.2, "abcdefghij" gives 0.4, "abcdefghi1" gives 0.6,
    // "Abcdefghi1" gives 0.8 and "Abcdefgh1!" gives 1.0. An empty string gives 0.2.
    password.any { it.isWhitespace() } -> 0.1f
    password.length < 10 -> 0.2f
    !(password.any { it.isLetter() } && password.any { it.isDigit() }) -> 0.4f
    !(password.any { it.isUpperCase() } && password.any { it.isLowerCase() }) -> 0.6f
    // Any character that is not a letter or a digit counts as a special symbol, such as '!' or
    // '_'. Whitespace has already been ruled out above.
    password.all { it.isLetterOrDigit() } -> 0.8f
    else -> 1.0f
}

fun convertProgressToMessage(progress: Float): String {
    // Uses exact Float equality. This matches only the literal steps passwordStrength returns, so
    // any other value, such as 0.5, falls to the empty message.
    return when (progress) {
        0.1f -> {
            return "No spaces in the password please."
        }

        0.2f -> {
            return "Must contain at least 10 characters"
        }

        0.4f -> {
            return "Must contain at least 1 letter and 1 number"
        }

        0.6f -> {
            return "Must contain an uppercase and a lowercase character"
        }

        0.8f -> {
            return "Must contain a special symbol"
        }

        1.0f -> {
            return "You have a secure password"
        }

        else -> {
            ""
        }
    }
}

/**
 * Maps each strength step to a theme colour, with 0.1 and 0.2 sharing the danger colour.
 */
fun convertProgressToColor(progress: Float): Color {
    return when (progress) {
        0.1f -> {
            danger
        }

        0.2f -> {
            danger
        }

        0.4f -> {
            warning
        }

        0.6f -> {
            warning3
        }

        0.8f -> {
            blueMiddle
        }

        1.0f -> {
            success
        }

        else -> {
            // A value such as 0.5 passes the visibility check in PasswordTextField, yet its bar is
            // drawn in this transparent colour, so it does not show.
            Color.Transparent
        }
    }
}
