/*
 * Stand-in for the Yandex auth SDK's token (see YandexAuthSdk).
 */
package com.yandex.authsdk;

public class YandexAuthToken {

    private final String value;
    private final long expiresIn;

    public YandexAuthToken(String value, long expiresIn) {
        this.value = value;
        this.expiresIn = expiresIn;
    }

    public String getValue() {
        return value;
    }

    /**
     * Lifetime in seconds.
     */
    public long expiresIn() {
        return expiresIn;
    }
}
