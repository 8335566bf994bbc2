/*
 * Holds the user id, secret and album number that identify one photo album, and can build itself
 * from JSON through the shared Gson held by Parser.
 */
package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.reload.io.Parser;

/**
 * Альбом с фотографиями
 */
public class AlbumModel {
    private String secret; // secret key
    private long userId;   // пользователь
    private int album;     // номер альбома

    public static AlbumModel parseAlbumFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        // Lenient mode lets the reader accept relaxed JSON syntax, such as unquoted names or
        // single-quoted strings, that strict parsing rejects.
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);
        return gson.fromJson(jsonReader, AlbumModel.class);
    }

    public AlbumModel(long userId, String secret, int albumNumber) {
        this.userId = userId;
        this.secret = secret;
        this.album = albumNumber;
    }

    @Override
    public String toString() {
        return "AlbumModel{" +
                "userId='" + userId + '\'' +
                ", secret='" + secret + '\'' +
                ", number='" + album + '\'' +
                '}';
    }

    /**
     * Uses -1 as the unset marker for userId and album, and secret must be non-null when this is
     * called. For example, userId 7, secret "" and album 3 give true because the secret is empty.
     */
    public boolean isEmpty() {
        return userId == -1 || secret.isEmpty() || album == -1;
    }

    public int getAlbum() {
        return album;
    }

    public void setAlbum(int album) {
        this.album = album;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
