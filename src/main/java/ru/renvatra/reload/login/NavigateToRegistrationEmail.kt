/*
 * A callback object that navigates the given controller to the registration email route each time
 * it is invoked.
 */
package ru.renvatra.reload.login

import androidx.navigation.NavHostController

internal class NavigateToRegistrationEmail(
    private val navController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate(LoginPath.RegistrationEmail.route)
    }
}
