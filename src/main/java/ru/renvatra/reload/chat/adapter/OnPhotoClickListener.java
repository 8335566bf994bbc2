/*
 * Callback the photo delegates take in their constructors, given a ChatMessageModel.
 */
package ru.renvatra.reload.chat.adapter;

import ru.renvatra.reload.models.ChatMessageModel;

public interface OnPhotoClickListener {
    void onClick(ChatMessageModel chatMessageModel);
}
