/*
 * Integer message status codes: zero means delivered, negatives mean sent or undelivered.
 */
package ru.renvatra.reload.chat;

public class ChatConstants {
    public static final int MESSAGE_DELIVERED_STATUS = 0;
    public static final int MESSAGE_SENT_STATUS = -1;
    public static final int MESSAGE_NOT_DELIVERED_STATUS = -2;
}
