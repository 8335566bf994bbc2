package ru.renvatra.reload.chat.photos.adapter;

/**
 * A tap on a gallery photo, by the photo's id.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(String id);
}
