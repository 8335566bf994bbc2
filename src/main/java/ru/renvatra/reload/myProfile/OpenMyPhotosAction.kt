/*
 * Wraps a NavController in a no-argument function that navigates to the my-photos route when
 * invoked.
 */
package ru.renvatra.reload.myProfile

import androidx.navigation.NavController
import ru.renvatra.reload.AppPath

internal class OpenMyPhotosAction(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate(AppPath.MyPhotos.route)
    }
}
