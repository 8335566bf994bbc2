/*
 * Re-exports the theme's capitalised colour constants under lower-case names.
 */
package ru.renvatra.reload.ui.theme

// The lower-case names that the screens import.
val primary = Primary
val secondary = Secondary
val success = Success
val success2 = Success2
val danger = Danger
val warning = Warning
val warning2 = Warning2
val warning3 = Warning3
val white = White
val grey1 = Grey1
val grey2 = Grey2
val grey3 = Grey3
val grey4 = Grey4
val grey5 = Grey5
val grey6 = Grey6
val grey7 = Grey7
val grey8 = Grey8
val grey9 = Grey9
val blueLight = BlueLight
val blueMiddle = BlueMiddle
val greenLight = GreenLight
val orangeLight = OrangeLight
/**
 * dark is the same value as grey9, and lightGrey below is the same as grey3, so changing those
 * greys changes these aliases too.
 */
val dark = Grey9
val lightGrey = Grey3
val purpleLight = Purple200
