/*
 * Holds one value of any type in a JVM inline value class.
 */
package ru.renvatra.reload.jetChat.foundation.layout

@JvmInline
internal value class StableValue<T>(val value: T)
