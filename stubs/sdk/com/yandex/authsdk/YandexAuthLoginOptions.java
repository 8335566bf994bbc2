/*
 * Stand-in for the Yandex auth SDK's login options (see YandexAuthSdk).
 */
package com.yandex.authsdk;

public class YandexAuthLoginOptions {

    public static class Builder {

        public YandexAuthLoginOptions build() {
            return new YandexAuthLoginOptions();
        }
    }
}
