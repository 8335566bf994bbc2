/*
 * Decides which chat items show as plain text bubbles from the correspondent rather than as
 * stickers, photos or the user's own messages. The isForViewType test reads the item's mine flag
 * and runs four ChatMessageFormatter checks on its text. The isMineMessage override passes the
 * side to the shared message base class.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

class CorrChatMessageAdapterDelegate extends AbstractChatMessageAdapterDelegate {
    CorrChatMessageAdapterDelegate(AppCompatActivity activity, ChatItemAdapter parent) {
        super(activity, parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        boolean isChatMessage = item instanceof ChatMessageModel;
        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;

        // All flags start false, so an item that is not a ChatMessageModel skips the text checks
        // and is rejected by the isChatMessage term alone.
        boolean isMineMessage = false;
        boolean isChatSticker = false;
        boolean isChatMutualSticker = false;
        boolean isChatWantTalkSticker = false;
        boolean isChatPhotoModel = false;

        if (isChatMessage) {
            ChatMessageModel chatMessage = (ChatMessageModel) item;

            isMineMessage = chatMessage.isMineMessage();

            String chatMessageText = chatMessage.getMessageText();

            isChatSticker = ChatMessageFormatter.isSticker(chatMessageText);
            isChatMutualSticker = ChatMessageFormatter.isMutualSympathySticker(chatMessageText);
            isChatWantTalkSticker = ChatMessageFormatter.isWannaTalkSticker(chatMessageText);
            isChatPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageText);
        }

        // Accepts only when every special-content check fails; for example, a received text where
        // only isSticker is true is rejected here and left to the sticker delegate.
        return isChatMessage && !isChatPhoto && !isChatPhotoModel && !isMineMessage && !isChatSticker && !isChatMutualSticker && !isChatWantTalkSticker;
    }

    @Override
    boolean isMineMessage() {
        return false;
    }
}
