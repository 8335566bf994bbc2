package ru.renvatra.reload.chat.photos.adapter;

/**
 * Asks the gallery to show or hide its send and remove buttons after a photo's state changed.
 */
public interface UpdateButtonsCallback {
    void updateButtons();
}
