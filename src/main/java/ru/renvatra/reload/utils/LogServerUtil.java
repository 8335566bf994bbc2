/*
 * An empty class marked deprecated, with no fields or methods.
 */
package ru.renvatra.reload.utils;

@Deprecated
public class LogServerUtil {
}
