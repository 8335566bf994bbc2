package ru.renvatra.reload.models;

/**
 * One row of the chat list: a message, the printing indicator or the load-more link. Rows with the
 * same getDateAsLong share a sticky date header; a value below 0 means the row has no header.
 */
public interface IChatItem {
    String getDateAsString();

    long getDateAsLong();

    String getTimeAsString();
}
