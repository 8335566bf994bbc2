package ru.renvatra.reload.chat.photos.models;

/**
 * An item of the chat photo gallery's grid: a photo, the add/loading/error cells or a button.
 */
public interface ChatPhotoItem {
}
