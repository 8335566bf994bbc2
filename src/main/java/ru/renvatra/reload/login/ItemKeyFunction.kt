package ru.renvatra.reload.login

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when p1 is outside the bounds of items.
     */
    override fun invoke(p1: Int) = key(items[p1])
}
