/*
 * Stand-in for the RuStore push SDK's message (see ru.rustore.sdk.pushclient.RuStorePushClient).
 */
package ru.rustore.sdk.pushclient.messaging.model;

import java.util.Map;

public final class RemoteMessage {

    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "RemoteMessage(messageId=" + messageId + ", data=" + data + ")";
    }
}
