/*
 * Builds a LazyColumn's content as a function object, handing the view model, shared profile state
 * and navigation controller to MyProfileScreenItem.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class MyProfileLazyColumnContent(
    private val viewModel: MyProfileViewModelProtocol,
    private val profileState: MutableState<MyProfile>,
    private val navController: NavController
): (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // All of the screen's content goes into this one lazy item rather than into several.
        lazyColumn.item {
            MyProfileScreenItem(viewModel, profileState, navController)
        }
    }
}
