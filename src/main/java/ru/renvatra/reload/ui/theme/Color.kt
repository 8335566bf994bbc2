/*
 * Declares the app's fixed colours as fully opaque ARGB values (alpha byte FF). They are grouped
 * as purple and teal theme colours, light accents, status colours such as Success, Danger and
 * Warning, and a grey scale running from the lightest, Grey1, to the darkest, Grey9.
 */
package ru.renvatra.reload.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
/**
 * The light scheme in Theme.kt uses this for its primary, secondary and tertiary roles.
 */
val Teal200 = Color(0xFF003662)

val BlueLight = Color(0xFFB2D6F3)
val BlueMiddle = Color(0xFF639DCB)
val GreenLight = Color(0xFFDBF4B3)
val OrangeLight = Color(0xFFFFEAB1)

val Primary = Color(0xFF002B52)
val Secondary = Color(0xFF37679F)
val Success = Color(0xFF52A420)
val Success2 = Color(0xFF5BCB15)
val Danger = Color(0xFFF02139)
val Warning = Color(0xFFEC6E22)
val Warning2 = Color(0xFFEA7A14)
val Warning3 = Color(0xFFEA9414)

val White = Color(0xFFFFFFFF)
val Grey1 = Color(0xFFF4F4F4)
val Grey2 = Color(0xFFEDEDED)
val Grey3 = Color(0xFFE0E0E0)
val Grey4 = Color(0xFFC2C2C2)
val Grey5 = Color(0xFF999999)
val Grey6 = Color(0xFF888888)
val Grey7 = Color(0xFF777777)
val Grey8 = Color(0xFF666666)
val Grey9 = Color(0xFF333333)

val Black = Color(0xFF000000)
