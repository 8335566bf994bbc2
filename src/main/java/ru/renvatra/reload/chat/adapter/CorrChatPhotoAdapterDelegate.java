/*
 * Claims photo items from the correspondent and passes the click listener through to the photo
 * base class. An item counts as a photo when it is a ChatMessagePhotoModel instance or a
 * ChatMessageModel whose text passes isPhotoModel.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class CorrChatPhotoAdapterDelegate extends AbstractChatPhotoAdapterDelegate {

    CorrChatPhotoAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter, OnPhotoClickListener onPhotoClickListener) {
        super(activity, chatItemAdapter, onPhotoClickListener);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;
        boolean isChatMessage = item instanceof ChatMessageModel;

        boolean isMineMessage = false;
        boolean isChatPhotoModel = false;

        if (isChatMessage) {
            ChatMessageModel chatMessage = (ChatMessageModel) item;

            isMineMessage = chatMessage.isMineMessage();

            String chatMessageText = chatMessage.getMessageText();

            isChatPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageText);
        }

        // The mine flag is read only from ChatMessageModel items, so a ChatMessagePhotoModel that
        // is not also a ChatMessageModel keeps isMineMessage false and is accepted here, never by
        // the Mine photo delegate.
        return (isChatPhoto || isChatPhotoModel) && !isMineMessage;
    }

    @Override
    boolean isMineMessage() {
        return false;
    }
}
