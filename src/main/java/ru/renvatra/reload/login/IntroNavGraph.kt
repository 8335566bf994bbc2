/*
 * Builds the navigation graph for the intro, login and registration screens, and is itself a
 * function from NavGraphBuilder to Unit, so an instance can be passed wherever a graph-building
 * lambda is expected. The intro and registration routes share one view model and the local
 * navController, while the login route gets the parent controller in place of the view model. The
 * e-mail and password step is laid out inline: it reads state held by the view model and sends
 * every edit back through the view model's update methods. Its Next button calls registration() on
 * the view model.
 */
package ru.renvatra.reload.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.settings.PasswordFieldState
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.utils.extensions.renvatraColors
import ru.renvatra.reload.utils.extensions.isEmailValid
import ru.renvatra.reload.utils.extensions.isPasswordValid
import ru.renvatra.reload.views.PasswordTextField

/**
 * The constructor parameters are stored so that invoke can hand the same instances to every
 * destination it registers.
 */
internal class IntroNavGraph(
    private val viewModel: RegistrationViewModelProtocol,
    private val navController: NavHostController,
    private val parentNavController: NavController,
    private val paddingValues: PaddingValues
) : (NavGraphBuilder) -> Unit {

    /**
     * Each composable call registers one route string taken from LoginPath. The content objects
     * are created once, while invoke runs, not on each recomposition.
     */
    override fun invoke(builder: NavGraphBuilder) {
        with(builder) {
            // IntroRouteContent is built here as a value and used as the destination's content
            // lambda, so the same instance is invoked every time the intro route is composed.
            composable(LoginPath.Intro.route, content = IntroRouteContent(viewModel, navController))
            // This route gets parentNavController, which the other routes do not, alongside the
            // local navController.
            composable(LoginPath.Login.route, content = LoginRouteContent(
                parentNavController = parentNavController,
                navController = navController,
                paddingValues = paddingValues
            ))
            composable(LoginPath.RegistrationName.route, content = RegistrationNameRouteContent(
                paddingValues = paddingValues,
                viewModel = viewModel,
                navController = navController
            ))

            composable(LoginPath.RegistrationBirthday.route, content = RegistrationBirthdayRouteContent(
                paddingValues = paddingValues,
                viewModel = viewModel,
                navController = navController
            ))

            composable(LoginPath.RegistrationLocation.route, content = RegistrationLocationRouteContent(
                viewModel = viewModel,
                paddingValues = paddingValues,
                navController = navController
            ))
            // Unlike the other routes, this content is an inline lambda, so its state reads and
            // callbacks live in this file.
            composable(route = LoginPath.RegistrationEmail.route) {
                // collectAsState with no initial value requires a StateFlow, so email always
                // starts from the view model's current value.
                val email = viewModel.email.collectAsState()
                // A `by` delegate on a var needs a MutableState, so this binds straight to the
                // view model's own state object. The visibility toggle below writes into it, and
                // values the view model writes show up here.
                var newPassword: PasswordFieldState by remember { viewModel.newPasswordFieldState }
                var confirmPassword: PasswordFieldState by remember { viewModel.confirmPasswordFieldState }
                // The column fills the screen, and its padding is derived from the scaffold's
                // paddingValues via increase(24.dp). Children are stacked from the top, 10 dp
                // apart.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues.increase(24.dp)),
                    verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    // isError is recomputed from the current e-mail on every recomposition, so the
                    // error outline follows each keystroke.
                    OutlinedTextField(
                        value = email.value,
                        onValueChange = { newEmail ->
                            viewModel.updateEmail(newEmail)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text("Enter your email")
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done,
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.renvatraColors(),
                        isError = !email.value.isEmailValid()
                    )

                    // Typed text goes through updateNewPasswordFieldState instead of being stored here.
                    // The field only shows what the view model writes back into newPassword.
                    PasswordTextField(
                        newPassword.value,
                        newPassword.passwordVisibility,
                        progress = newPassword.passwordStrength,
                        labelText = "Enter new password",
                        hasError = newPassword.error,
                        onVisibilityChange = {
                            newPassword = newPassword.copy(passwordVisibility = !newPassword.passwordVisibility)
                        },
                        onTextChanged = { value ->
                            viewModel.updateNewPasswordFieldState(value)
                        }
                    )

                    // Same pattern as above: updateConfirmNewPasswordFieldState decides the stored value and
                    // the error flag shown by isError.
                    OutlinedTextField(
                        value = confirmPassword.value,
                        onValueChange = { newValue ->
                            viewModel.updateConfirmNewPasswordFieldState(newValue)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text("Retype password")
                        },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done,
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.renvatraColors(),
                        isError = confirmPassword.error
                    )

                    // Enabled only for a valid e-mail and a valid password typed twice alike, and
                    // not while the sign-up runs.
                    val loading by viewModel.loading.collectAsState()
                    // The enabled flag compares the two raw password strings instead of relying on
                    // confirmPassword.error. For example, with a valid e-mail, a new password of
                    // "abc12345" and a retyped "abc1234", the equality check fails and the button
                    // stays disabled. The click only calls registration(); nothing here navigates
                    // afterwards.
                    BannerButton(
                        text = "Next",
                        textColor = Color.White,
                        enabled = !loading && email.value.isEmailValid() && isPasswordValid(newPassword.value) &&
                            newPassword.value == confirmPassword.value,
                        backgroundColor = success,
                        horizontalPadding = 0.dp,
                        onClick = {
                            viewModel.registration()
                        }
                    )

                    // The annotated string joins a plain span with an underlined one, shown in
                    // white and centred under the button.
                    Text(
                        text = buildAnnotatedString {
                            append("By continuing, you agree with ")
                            // Only the text appended inside this block is underlined; the style
                            // ends when the block returns.
                            withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                                append("the terms of the Service Agreement")
                            }
                        },
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
