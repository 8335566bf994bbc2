/*
 * Runs the Compose part of the app. The activity sets the theme and ComposeMainHost. The host
 * waits for ComposeMainViewModel to name a start route and then builds a NavHost that maps each
 * route to its screen. View models are scoped in two ways: most are scoped to their back stack
 * entry, while the settings and my-profile screens use the activity as owner so that their screens
 * share one instance.
 */
package ru.renvatra.reload

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import ru.renvatra.reload.chats.ChatListView
import ru.renvatra.reload.login.IntroScreen
import ru.renvatra.reload.myProfile.EditMyProfileScreen
import ru.renvatra.reload.myProfile.MyPhotosScreen
import ru.renvatra.reload.myProfile.MyProfileScreen
import ru.renvatra.reload.myProfile.MyProfileViewModel
import ru.renvatra.reload.purchases.SubscriptionsScreen
import ru.renvatra.reload.search.SearchScreen
import ru.renvatra.reload.searchFilter.SearchFilterScreen
import ru.renvatra.reload.searchFilter.SearchFilterViewModel
import ru.renvatra.reload.settings.SettingsChangeEmailScreen
import ru.renvatra.reload.settings.SettingsChangePasswordScreen
import ru.renvatra.reload.settings.SettingsInvisibilityScreen
import ru.renvatra.reload.settings.SettingsNotificationsScreen
import ru.renvatra.reload.settings.SettingsScreen
import ru.renvatra.reload.settings.SettingsViewModel
import ru.renvatra.reload.ui.theme.RenvatraTheme

/**
 * Host of the Compose screens: a NavHost over the AppPath routes that have a screen, started at
 * ComposeMainViewModel's start route.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ComposeMainActivity : Hilt_ComposeMainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RenvatraTheme {
                ComposeMainHost()
            }
        }
    }
}

@Composable
private fun ComposeMainHost(viewModel: ComposeMainViewModel = hiltViewModel()) {
    // collectAsState recomposes the host each time mainActivityState emits a new state.
    val state by viewModel.mainActivityState.collectAsState()
    // While the start route is null the host returns early and draws nothing, so the NavHost first
    // composes once a route has been emitted.
    val startRoute = state.startNavigationScreen ?: return
    // This comes after the early return, so navigation state is created with the first composition
    // that has a route.
    val navController = rememberNavController()
    // The settings screens share one view model, and so do the my-profile screens: they are kept
    // by the activity.
    val activity = checkNotNull(LocalViewModelStoreOwner.current)

    // The activity owner above comes from checkNotNull, which throws IllegalStateException when no
    // ViewModelStoreOwner is provided.
    NavHost(navController = navController, startDestination = startRoute) {
        composable(AppPath.Intro.route) { IntroScreen(navController) }
        composable(AppPath.Chats.route) { ChatListView() }
        composable(AppPath.Search.route) { SearchScreen(navController) }
        // With no owner given, hiltViewModel scopes the filter model to this back stack entry, so
        // leaving the route drops its state.
        composable(AppPath.SearchFilter.route) { SearchFilterScreen(navController, hiltViewModel<SearchFilterViewModel>()) }
        // With the activity as owner, all four settings routes that take a view model get the same
        // SettingsViewModel instance; the change-password screen is given none.
        composable(AppPath.Settings.route) { SettingsScreen(navController, hiltViewModel<SettingsViewModel>(activity)) }
        composable(AppPath.SettingsChangeEmail.route) { SettingsChangeEmailScreen(navController, hiltViewModel<SettingsViewModel>(activity)) }
        composable(AppPath.SettingsChangePassword.route) { SettingsChangePasswordScreen(navController) }
        composable(AppPath.SettingsInvisible.route) { SettingsInvisibilityScreen(navController, hiltViewModel<SettingsViewModel>(activity)) }
        composable(AppPath.SettingsNotifications.route) { SettingsNotificationsScreen(navController, hiltViewModel<SettingsViewModel>(activity)) }
        // Both my-profile routes get the same activity-scoped MyProfileViewModel, which outlives
        // leaving either route.
        composable(AppPath.MyProfile.route) { MyProfileScreen(navController, hiltViewModel<MyProfileViewModel>(activity)) }
        composable(AppPath.EditMyProfile.route) { EditMyProfileScreen(navController, hiltViewModel<MyProfileViewModel>(activity)) }
        composable(AppPath.MyPhotos.route) { MyPhotosScreen(navController) }
        composable(AppPath.Subscriptions.route) { SubscriptionsScreen(navController) }
    }
}
