/*
 * Stand-in for the Yandex auth SDK's login error (see YandexAuthSdk).
 */
package com.yandex.authsdk;

public class YandexAuthException extends Exception {

    public YandexAuthException(String message) {
        super(message);
    }
}
