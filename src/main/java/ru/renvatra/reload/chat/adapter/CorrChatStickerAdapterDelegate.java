/*
 * Claims received messages whose text passes the generic isSticker check but neither the
 * mutual-sympathy nor the want-talk check, leaving those two sticker kinds to their own delegates.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class CorrChatStickerAdapterDelegate extends AbstractChatStickerAdapterDelegate {
    CorrChatStickerAdapterDelegate(AppCompatActivity activity, ChatItemAdapter parent) {
        super(activity, parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        // Only the ChatMessageModel type is tested here; no ChatMessagePhotoModel or isPhotoModel
        // check takes part in the result.
        boolean chatMessage = item instanceof ChatMessageModel;

        boolean isMineMessage = false;
        boolean isChatSticker = false;
        boolean isChatMutualSticker = false;
        boolean isChatWantTalkSticker = false;

        if (chatMessage) {
            ChatMessageModel chatMessageModel = (ChatMessageModel) item;

            isMineMessage = chatMessageModel.isMineMessage();

            String messageText = chatMessageModel.getMessageText();

            isChatSticker = ChatMessageFormatter.isSticker(messageText);
            isChatMutualSticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isChatWantTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
        }

        // Example: a received text with isSticker and isMutualSympathySticker both true fails the
        // fourth term and is taken by the correspondent mutual-sympathy delegate, which does not
        // test isSticker.
        return chatMessage && !isMineMessage && isChatSticker && !isChatMutualSticker && !isChatWantTalkSticker;
    }

    @Override
    boolean isMineMessage() {
        return false;
    }
}
