/*
 * Gson fills this from the chat album answer, and getList is null when the answer has no list.
 */
package ru.renvatra.reload.models.dto;

import java.util.List;

import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;

/**
 * The user's chat album.
 */
public class ChatPhotosListModelDto {
    private List<ChatPhotoModel> list;

    public List<ChatPhotoModel> getList() {
        return list;
    }
}
