/*
 * A chat list entry that stands for loading more messages rather than for a message. It carries
 * the chat adapter and the ChatModel so whoever handles the entry can reach both. It answers the
 * IChatItem date and time questions with empty strings and -1, since it has no timestamp.
 */
package ru.renvatra.reload.models;

import ru.renvatra.reload.chat.adapter.ChatItemAdapter;

/**
 * Ссылка для загрузки дополнительных сообщений чата
 */
public class ChatLoadMoreMessagesModel implements IChatItem {
    private ChatItemAdapter chatItemAdapter; // адаптер чата
    private ChatModel chatModel;

    public ChatLoadMoreMessagesModel(ChatItemAdapter chatItemAdapter, ChatModel chatModel) {
        this.chatItemAdapter = chatItemAdapter;
        this.chatModel = chatModel;
    }

    @Override
    public String getDateAsString() {
        return "";
    }

    @Override
    public long getDateAsLong() {
        // -1 is also what ChatMessageModel.getDateAsLong returns when its date cannot be parsed.
        return -1;
    }

    @Override
    public String getTimeAsString() {
        return "";
    }

    public ChatItemAdapter getChatItemAdapter() {
        return chatItemAdapter;
    }

    public void setChatItemAdapter(ChatItemAdapter chatItemAdapter) {
        this.chatItemAdapter = chatItemAdapter;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    @Override
    public String toString() {
        return "ChatLoadMoreMessagesModel{" +
                "chatItemAdapter=" + chatItemAdapter +
                ", chatModel=" + chatModel +
                '}';
    }
}
