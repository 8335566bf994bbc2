package ru.renvatra.reload.myProfile

/**
 * Empty callback for a () -> Unit parameter that needs no effect.
 */
private object NoOpAction2: () -> Unit {
    override fun invoke() {}
}
