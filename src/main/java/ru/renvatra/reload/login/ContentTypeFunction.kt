package ru.renvatra.reload.login

class ContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Looks up items[index] first, so an out-of-range index throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
