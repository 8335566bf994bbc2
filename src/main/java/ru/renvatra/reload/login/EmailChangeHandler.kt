/*
 * Passes each new email text straight to the view model's updateEmail.
 */
package ru.renvatra.reload.login

internal class EmailChangeHandler(private val viewModel: RegistrationViewModelProtocol) : (String) -> Unit {
    override fun invoke(newEmail: String) {
        viewModel.updateEmail(newEmail)
    }
}
