/*
 * Decides which chat items show as plain text bubbles sent by the user. Its test matches the
 * correspondent text delegate except that the mine flag must be true. isMineMessage returns true
 * so the shared message base class treats the bubble as the user's own.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

class MineChatMessageAdapterDelegate extends AbstractChatMessageAdapterDelegate{

    MineChatMessageAdapterDelegate(AppCompatActivity activity, ChatItemAdapter parent) {
        super(activity, parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        boolean isChatMessage = item instanceof ChatMessageModel;
        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;

        // False defaults mean an item that is not a ChatMessageModel never reaches the formatter
        // checks and fails on isChatMessage.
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

        // For an own message every special-content check must fail; if isPhotoModel alone is true,
        // the item goes to the Mine photo delegate instead.
        return isChatMessage && !isChatPhoto && !isChatPhotoModel && isMineMessage && !isChatSticker && !isChatMutualSticker && !isChatWantTalkSticker;
    }

    @Override
    boolean isMineMessage() {
        return true;
    }
}
