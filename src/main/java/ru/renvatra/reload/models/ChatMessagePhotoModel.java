package ru.renvatra.reload.models;

import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;

/**
 * A photo message sent from this screen: it carries the picked photo's id, secret and address, so
 * the row and the full-size view need not parse them from the message text.
 */
public class ChatMessagePhotoModel extends ChatMessageModel {
    private String id;
    private String secret;
    private String src;

    public ChatMessagePhotoModel(boolean isMineMessage, String messageText, long messageDate, String avatarUrl, ChatPhotoModel photo) {
        super(isMineMessage, messageText, messageDate, avatarUrl, "", "");
        this.id = photo.getId();
        this.secret = photo.getSecret();
        this.src = photo.getSrc();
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
}
