/*
 * Returns null as the content type for every item given.
 */
package ru.renvatra.reload.login

internal object DefaultItemContentType : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
