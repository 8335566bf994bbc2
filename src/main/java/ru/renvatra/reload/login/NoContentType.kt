package ru.renvatra.reload.login

// Default content type: every item gets none.
object NoContentType : (Any?) -> Any? {
    /**
     * The item is ignored, so every item gets the same null type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
