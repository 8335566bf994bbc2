/*
 * Theme shapes are the Material 3 defaults, plus two standard content paddings.
 */
package ru.renvatra.reload.ui.theme

import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes()

val contentPaddingNormal = 16.dp
val contentPaddingSmall = 8.dp
