/*
 * Adapts a key function of index and item into one taking only the index.
 */
package ru.renvatra.reload.search

class ItemKeyLambda<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {

    override fun invoke(index: Int) = key.invoke(index, items[index])
}
