package ru.renvatra.reload.login

// Default per-item function for lazy lists: always yields no value.
object NullItemKey : Function1<Any?, Any?> {
    /**
     * The Nothing? return type means every call yields null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
