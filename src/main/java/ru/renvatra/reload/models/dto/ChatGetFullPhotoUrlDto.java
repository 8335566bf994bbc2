package ru.renvatra.reload.models.dto;

/**
 * The full-size address of a chat photo; claim above 0 means it can be reported.
 */
public class ChatGetFullPhotoUrlDto {
    private String src;
    private int claim;

    public String getSrc() {
        return src;
    }

    public int getClaim() {
        return claim;
    }

    @Override
    public String toString() {
        return "ChatGetFullPhotoUrlDto{src='" + src + "', claim=" + claim + "}";
    }
}
