package ru.renvatra.reload.login

class ContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Looks up items[p1] first, so an out-of-range p1 throws.
     */
    override fun invoke(p1: Int) = contentType(items[p1])
}
