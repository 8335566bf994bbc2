/*
 * Claims photo items sent by the user and forwards the click listener to the photo base class. A
 * photo is either a ChatMessagePhotoModel instance or a ChatMessageModel text passing
 * isPhotoModel.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class MineChatPhotoAdapterDelegate extends AbstractChatPhotoAdapterDelegate {
    MineChatPhotoAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter, OnPhotoClickListener onPhotoClickListener) {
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

        // isMineMessage can become true only for a ChatMessageModel, so a ChatMessagePhotoModel
        // outside that type never matches here, while a ChatMessageModel text passing isPhotoModel
        // with the mine flag set does.
        return (isChatPhoto || isChatPhotoModel) && isMineMessage;
    }

    @Override
    boolean isMineMessage() {
        // True tells the photo base class that the photo is the user's own.
        return true;
    }
}
