/*
 * Wraps a NavController in a no-argument function that navigates to the profile-editing route.
 */
package ru.renvatra.reload.myProfile

import androidx.navigation.NavController
import ru.renvatra.reload.AppPath

internal class EditMyProfileAction(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate(AppPath.EditMyProfile.route)
    }
}
