/*
 * Defines text styles in two forms: a Material 3 Typography that overrides only bodyMedium, with
 * 16 sp normal-weight text in the default font, and a TextStyles object of chat-specific styles.
 * RenvatraTheme passes Typography into MaterialTheme. TextStyles sits outside the theme, so each
 * entry must be referenced by name.
 */
package ru.renvatra.reload.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Set of Material typography styles to start with
val Typography = Typography(
    bodyMedium = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
    ),
)

/**
 * Each style sets only a size and sometimes a weight. Colour, font family and line height are left
 * unspecified.
 */
object TextStyles {
    val chatBannerTitle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 17.sp)
    val chatBannerBody = TextStyle(fontSize = 15.sp)
    val chatBannerButton = TextStyle(fontWeight = FontWeight.Medium, fontSize = 15.sp)
    val chatBannerHint = TextStyle(fontSize = 13.sp)
    val indicatorTitle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp)
    val textContent = TextStyle(fontSize = 15.sp)
    val textForList = TextStyle(fontSize = 14.sp)
    val textMessage = TextStyle(fontSize = 16.sp)
    val timeMessage = TextStyle(fontSize = 12.sp)
    val titleBlock = TextStyle(fontWeight = FontWeight.Bold, fontSize = 18.sp)
    val titleContentMd = TextStyle(fontWeight = FontWeight.Medium, fontSize = 15.sp)
    val titleRadiobutton = TextStyle(fontSize = 16.sp)
    val usernameForList = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp)
}
