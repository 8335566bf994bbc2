/*
 * Stand-in for the OK SDK's authorization type (see Odnoklassniki).
 */
package ru.ok.android.sdk.util;

public enum OkAuthType {
    ANY
}
