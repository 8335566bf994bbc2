package ru.renvatra.reload.models.dto;

/**
 * Answer to deleting or reporting a photo: error 0 means done.
 */
public class ChatPhotoDeleteDto {
    private int error;

    public int getError() {
        return error;
    }
}
