package ru.renvatra.reload.myProfile

/**
 * Does nothing; fills a () -> Unit slot that needs no action.
 */
private object NoOpAction1: () -> Unit {
    override fun invoke() {}
}
