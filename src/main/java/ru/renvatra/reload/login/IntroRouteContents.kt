/*
 * Builds the destination lambdas of the login graph. Each factory captures its dependencies once
 * and returns a RouteContent, which the graph runs for a back stack entry inside its animated
 * scope. The intro and name steps navigate forward with the given controller. The birthday and
 * location steps wrap content objects built in their factories. Registration input lives in the
 * view model's state holders, so entered values stay in the view model when moving between steps.
 */
package ru.renvatra.reload.login

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.ui.theme.warning
import ru.renvatra.reload.utils.extensions.renvatraColors

/**
 * Destination contents of the inner login graph (IntroNavGraph), one per LoginPath route.
 */
internal typealias RouteContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

/**
 * The intro: log in with an existing account or start the registration steps.
 */
internal fun IntroRouteContent(
    viewModel: RegistrationViewModelProtocol,
    navController: NavHostController,
): RouteContent = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each button pushes a route onto navController, so going back returns to this intro.
        BannerButton(text = "Login", textColor = Color.White, backgroundColor = success, horizontalPadding = 0.dp) {
            navController.navigate(LoginPath.Login.route)
        }
        BannerButton(text = "Registration", textColor = Color.White, backgroundColor = warning, horizontalPadding = 0.dp) {
            navController.navigate(LoginPath.RegistrationName.route)
        }
    }
}

/**
 * Only forwards both controllers and the padding to LoginScreen. The back stack entry is not used.
 */
internal fun LoginRouteContent(
    parentNavController: NavController,
    navController: NavController,
    paddingValues: PaddingValues,
): RouteContent = {
    LoginScreen(parentNavController, navController, paddingValues)
}

/**
 * First registration step: the name and the gender ("M" or "F") kept in the view model.
 */
internal fun RegistrationNameRouteContent(
    paddingValues: PaddingValues,
    viewModel: RegistrationViewModelProtocol,
    navController: NavHostController,
): RouteContent = {
    var name by remember { viewModel.name }
    var gender by remember { viewModel.gender }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues.increase(24.dp)),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        // name is viewModel.name remembered as is, so typing updates the view model's state
        // directly. ImeAction.Done only sets the keyboard's action key and triggers nothing here.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Enter your name") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.renvatraColors(),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            // Each pair maps a stored code to its label, and a tap stores "M" or "F". The chosen
            // button gets the success colour with white text, and the other stays white with grey8
            // text. If gender holds any other value, neither button is highlighted.
            listOf("M" to "Man", "F" to "Woman").forEach { (option, title) ->
                Button(
                    onClick = { gender = option },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (gender == option) success else Color.White,
                        contentColor = if (gender == option) Color.White else grey8,
                    ),
                ) {
                    Text(title)
                }
            }
        }
        // Next is enabled only for a non-blank name. Gender is not checked, so the step moves on
        // with whatever gender the view model holds.
        BannerButton(
            text = "Next",
            textColor = Color.White,
            enabled = name.isNotBlank(),
            backgroundColor = warning,
            horizontalPadding = 0.dp,
        ) {
            navController.navigate(LoginPath.RegistrationBirthday.route)
        }
    }
}

/**
 * The content object is built once per call of this factory, not on each recomposition. The
 * returned lambda passes its AnimatedContentScope receiver and the entry straight through to it.
 */
internal fun RegistrationBirthdayRouteContent(
    paddingValues: PaddingValues,
    viewModel: RegistrationViewModelProtocol,
    navController: NavHostController,
): RouteContent {
    val content = RegistrationBirthdayContent(paddingValues, viewModel, navController)
    return { entry -> content(this, entry) }
}

/**
 * Wrapped the same way as the birthday step. Here the view model comes before the padding, in both
 * this factory and RegistrationLocationContent.
 */
internal fun RegistrationLocationRouteContent(
    viewModel: RegistrationViewModelProtocol,
    paddingValues: PaddingValues,
    navController: NavHostController,
): RouteContent {
    val content = RegistrationLocationContent(viewModel, paddingValues, navController)
    return { entry -> content(this, entry) }
}
