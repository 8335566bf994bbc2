package ru.renvatra.reload.myProfile

import androidx.navigation.NavController
import ru.renvatra.reload.AppPath

/**
 * Fits a () -> Unit slot; each call opens the EditMyProfile route.
 */
internal class EditMyProfileAction2(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate(AppPath.EditMyProfile.route)
    }
}
