/*
 * Builds Material 3 colour schemes from the Color.kt constants and provides RenvatraTheme, which
 * hands a scheme, the Typography value and the Shapes value to MaterialTheme for its content.
 */
package ru.renvatra.reload.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val DarkColorPalette = darkColorScheme(
    primary = Purple200,
    secondary = Teal200,
    tertiary = Teal200,
    background = Color.White,
    surface = Color.White
)

/**
 * Only primary, secondary and tertiary are set, and every other role keeps the defaults of
 * lightColorScheme.
 */
private val LightColorPalette = lightColorScheme(
    primary = Teal200,
    secondary = Teal200,
    tertiary = Teal200
)

@Composable
fun RenvatraTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The light palette is applied regardless of darkTheme
    val colors = LightColorPalette

    // Descendants read these values through MaterialTheme.colorScheme, MaterialTheme.typography
    // and MaterialTheme.shapes.
    MaterialTheme(
        colorScheme = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
