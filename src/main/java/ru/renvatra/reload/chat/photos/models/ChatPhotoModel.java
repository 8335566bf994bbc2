package ru.renvatra.reload.chat.photos.models;

import java.io.Serializable;

import ru.renvatra.reload.models.dto.ChatUploadedPhotoDto;

/**
 * A photo of the user's chat album: id and secret name it in a message, src shows it. Only a photo
 * that has loaded (accessible) can be selected.
 */
public class ChatPhotoModel implements ChatPhotoItem, Serializable {
    private String id;
    private String secret;
    private String src;
    private transient boolean selected;
    private transient boolean accessible;

    /**
     * A photo just uploaded; it counts as accessible so that it can be selected at once.
     */
    public ChatPhotoModel(ChatUploadedPhotoDto uploadedPhotoDto) {
        this.id = uploadedPhotoDto.getId();
        this.secret = uploadedPhotoDto.getSecret();
        this.src = uploadedPhotoDto.getSrc();
        this.accessible = true;
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getSrc() {
        return src;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }

    public void unselect() {
        selected = false;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    @Override
    public String toString() {
        return "ChatPhotoModel{id='" + id + "', src='" + src + "'}";
    }
}
