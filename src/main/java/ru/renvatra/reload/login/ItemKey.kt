/*
 * Adapts a per-item key function into an index-based lookup over the list.
 */
package ru.renvatra.reload.login

class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
