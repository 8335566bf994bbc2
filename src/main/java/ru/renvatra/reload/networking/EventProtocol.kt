/*
 * Lets errors and plain events both expose an optional message to consumers.
 */
package ru.renvatra.reload.networking

interface EventProtocol {
    val message: String?
}
