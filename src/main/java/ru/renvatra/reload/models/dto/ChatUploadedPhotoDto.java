package ru.renvatra.reload.models.dto;

/**
 * A photo uploaded to the chat album; empty means it was rejected, msg says why.
 */
public class ChatUploadedPhotoDto {
    private String id;
    private String secret;
    private String src;
    private boolean empty;
    private String msg;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getSrc() {
        return src;
    }

    public boolean isEmpty() {
        return empty;
    }

    public String getMsg() {
        return msg;
    }
}
