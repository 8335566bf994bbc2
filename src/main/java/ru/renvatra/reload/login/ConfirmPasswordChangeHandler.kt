/*
 * Forwards each edit of the repeated new-password field to the view model's confirm-field update.
 */
package ru.renvatra.reload.login

internal class ConfirmPasswordChangeHandler(private val viewModel: RegistrationViewModelProtocol) : (String) -> Unit {
    override fun invoke(newRepeat: String) {
        viewModel.updateConfirmNewPasswordFieldState(newRepeat)
    }
}
