/*
 * Adapts a per-item content-type function into an index-based lookup over the given list.
 */
package ru.renvatra.reload.login

class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
