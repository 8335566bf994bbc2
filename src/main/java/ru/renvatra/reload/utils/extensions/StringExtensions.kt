package ru.renvatra.reload.utils.extensions

import android.util.Patterns
import java.util.Locale
import ru.renvatra.reload.views.passwordStrength

val RUSSIA: Locale = Locale("ru", "RU")

fun String.isEmailValid(): Boolean = isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * A password is valid when it passes every strength rule of the password field.
 */
fun isPasswordValid(password: String): Boolean = passwordStrength(password) == 1.0f
