/*
 * Forwards each edit of the new-password field to the view model's new-password field-state
 * update.
 */
package ru.renvatra.reload.login

internal class PasswordChangeHandler(private val viewModel: RegistrationViewModelProtocol) : (String) -> Unit {
    override fun invoke(newPassword: String) {
        viewModel.updateNewPasswordFieldState(newPassword)
    }
}
