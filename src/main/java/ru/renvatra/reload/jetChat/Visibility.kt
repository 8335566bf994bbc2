/*
 * File-private enum of VISIBLE and GONE, usable only inside this file.
 */
package ru.renvatra.reload.jetChat

private enum class Visibility {
    VISIBLE, GONE
}
