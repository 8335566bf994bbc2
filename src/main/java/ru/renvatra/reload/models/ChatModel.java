/*
 * Identifies one conversation by the user id, a secret and corrId, and tracks how far the message
 * window has moved. Instances go to and from JSON through the shared Gson held by Parser, with
 * lenient reading on the way in. The class is also Serializable.
 */
package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

import ru.renvatra.reload.io.Parser;

public class ChatModel implements Serializable {
    private long userId;
    private String secret;
    private long corrId;
    private int currentOffset = 0; // текущее значение сдвига окна для загрузки сообщений чата

    public static ChatModel parseFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        // Lenient mode accepts relaxed JSON syntax that strict parsing would reject.
        jsonReader.setLenient(true);
        return gson.fromJson(jsonReader, ChatModel.class);
    }

    /**
     * Serializes with the same Gson instance that parseFromJson uses, so any configuration Parser
     * applies holds in both directions.
     */
    public static String toJson(ChatModel chatModel) {
        Gson gson = Parser.getInstance().getGson();
        return gson.toJson(chatModel);
    }

    public ChatModel(long userId, String secret, long corrId) {
        this.userId = userId;
        this.secret = secret;
        this.corrId = corrId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getCorrId() {
        return corrId;
    }

    public void setCorrId(long corrId) {
        this.corrId = corrId;
    }

    @Override
    public String toString() {
        return "ChatModel{" +
                "userId=" + userId +
                ", secret='" + secret + '\'' +
                ", corrId=" + corrId +
                '}';
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }
}
