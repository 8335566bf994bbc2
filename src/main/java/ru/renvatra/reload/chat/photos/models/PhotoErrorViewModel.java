package ru.renvatra.reload.chat.photos.models;

/**
 * The row telling why a photo could not be added.
 */
public class PhotoErrorViewModel implements ChatPhotoItem {
    private final String errorMsg;

    public PhotoErrorViewModel(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
