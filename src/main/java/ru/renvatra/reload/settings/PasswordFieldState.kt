package ru.renvatra.reload.settings

/**
 * One password field: its text, whether it is shown in clear, its strength step (see
 * views.convertProgressToMessage; 0.05 marks a mismatched confirmation) and its error flag.
 */
data class PasswordFieldState(
    val value: String = "",
    val passwordVisibility: Boolean = false,
    val passwordStrength: Float = 0f,
    val error: Boolean = false,
)
