/*
 * Picks out received messages whose text passes the mutual-sympathy sticker check and hands them
 * to the mutual-sympathy base class with isMineMessage set to false.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class CorrChatMutualSympathyAdapterDelegate extends AbstractChatMutualSympathyAdapterDelegate {
    CorrChatMutualSympathyAdapterDelegate(AppCompatActivity activity, ChatItemAdapter parent) {
        super(activity, parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        boolean isChatMessage = item instanceof ChatMessageModel;
        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;

        boolean isMineMessage = false;
        boolean isChatMutualSticker = false;
        boolean isChatPhotoModel = false;

        if (isChatMessage) {
            ChatMessageModel chatMessage = (ChatMessageModel) item;

            isMineMessage = chatMessage.isMineMessage();

            String chatMessageText = chatMessage.getMessageText();

            // Only the mutual-sympathy and photo checks run here; isSticker is not consulted, so a
            // text passing both isSticker and isMutualSympathySticker still matches, while the
            // sticker delegate turns it away.
            isChatMutualSticker = ChatMessageFormatter.isMutualSympathySticker(chatMessageText);
            isChatPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageText);
        }

        return !isChatPhoto && !isChatPhotoModel && isChatMessage && !isMineMessage && isChatMutualSticker;
    }

    @Override
    boolean isMineMessage() {
        // False marks the correspondent's side for the base class; the Mine variant returns true.
        return false;
    }
}
