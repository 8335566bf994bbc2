package ru.renvatra.reload.login

/**
 * Routes of the inner login and registration graph. Each route equals the entry's name, because
 * IntroScreen reads the current route back with LoginPath.valueOf.
 */
enum class LoginPath(val route: String) {
    Intro("Intro"),
    Login("Login"),
    RegistrationName("RegistrationName"),
    RegistrationBirthday("RegistrationBirthday"),
    RegistrationLocation("RegistrationLocation"),
    RegistrationEmail("RegistrationEmail"),
}
