/*
 * Turns a click into a call to the view model's registration method.
 */
package ru.renvatra.reload.login

internal class RegistrationClickHandler(private val viewModel: RegistrationViewModelProtocol) : () -> Unit {
    override fun invoke() {
        viewModel.registration()
    }
}
