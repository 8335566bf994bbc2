/*
 * Stand-in for the RuStore push SDK's error (see ru.rustore.sdk.pushclient.RuStorePushClient).
 */
package ru.rustore.sdk.pushclient.messaging.exception;

public class RuStorePushClientException extends Exception {

    public RuStorePushClientException(String message) {
        super(message);
    }
}
